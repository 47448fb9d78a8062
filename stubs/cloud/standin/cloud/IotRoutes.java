// Plain stand-in of the cloud, the IoT side: the OAuth code that logs the app into the IoT cloud stand-in
// (standin.iot.IotCloud) as the robot cloud's user, and the IoT id the app stores on a robot after binding its camera.
package standin.cloud;

import standin.iot.IotCloud;

public class IotRoutes {
    /** The IoT cloud of this run, new and empty. */
    public final IotCloud iot = IotCloud.start();

    public IotRoutes(CloudServer cloud, Devices devices) {
        cloud.route("/sweeping-oauth2/app/iotOauth2/oauthCode", call -> iot.authCode(call.userId()));
        cloud.route("/sweeping-operation/app/device/updateDeviceInfo", call -> {
            String userId = call.userId();
            for (Devices.Device device : devices.byId.values()) {
                if (device.deviceSn.equals(call.str("deviceSn"))
                        && (device.ownerId.equals(userId) || device.sharedWith.contains(userId))) {
                    device.aliIotId = call.str("aliIotId");
                    return null;
                }
            }
            throw new CloudServer.Refusal("400", "no robot " + call.str("deviceSn") + " on this account");
        });
    }
}
