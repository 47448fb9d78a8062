// Plain stand-in of a robot, its answers to the live video screens: the video password on channel 3 (command 345,
// answered with 346 {userId, mode, ret}: 0 set or change it, 1 check it, 2 is one set?, 3 is it asked for?,
// 4 ask for it or not), kept with its on/off state; and the direction pad (12: a press of 0 forward or 1 back drives
// a step, of 2 left or 3 right turns the robot; 4 is the release). Going home (3) is ControlHandlers'.
package standin.robot;

import com.google.gson.JsonObject;

public class VideoHandlers {
    /** Cells one press of forward or back drives. */
    static final int STEP = 10;
    /** The video password, null while none is set; whether the video asks for it. */
    public volatile String password;
    public volatile boolean protect;
    /** The direction held on the pad (0 forward, 1 back, 2 left, 3 right), 4 when none. */
    public volatile int steering = 4;
    /** Where the robot faces, in degrees from the map's x axis (90: up the map, away from the dock). */
    private int heading = 90;

    VideoHandlers(Robot robot) {
        robot.handlers.put(345, this::password);
        robot.handlers.put(12, this::steer);
    }

    private void password(Robot robot, Robot.Command command) {
        JsonObject data = command.json.getAsJsonObject("data");
        int mode = data.get("mode").getAsInt();
        String pwd = data.has("pwd") ? data.get("pwd").getAsString() : "";
        int ret;
        if (mode == 0) {
            ret = pwd.isEmpty() ? 0 : 1;
            password = ret == 1 ? pwd : password;
        } else if (mode == 1) {
            ret = password != null && password.equals(pwd) ? 1 : 0;
        } else if (mode == 2) {
            ret = password != null ? 1 : 0;
        } else if (mode == 3) {
            ret = protect ? 1 : 0;
        } else if (mode == 4) {
            boolean on = data.get("switch").getAsInt() == 1;
            ret = password != null || !on ? 1 : 0;
            protect = ret == 1 ? on : protect;
        } else {
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("userId", data.get("userId"));
        answer.addProperty("mode", mode);
        answer.addProperty("ret", ret);
        JsonObject reply = new JsonObject();
        reply.addProperty("channel", 3);
        reply.addProperty("command", 346);
        reply.addProperty("type", 0);
        reply.add("data", answer);
        robot.publish(robot.reportTopic, reply.toString());
    }

    /** A press drives a step or turns; off the dock the robot reports it is no longer charging. */
    private void steer(Robot robot, Robot.Command command) {
        int direction = command.number();
        steering = direction;
        if (direction == 2 || direction == 3) {
            heading = (heading + (direction == 2 ? 90 : 270)) % 360;
        } else if (direction == 0 || direction == 1) {
            float[] at = robot.position();
            int sign = direction == 0 ? 1 : -1;
            float[] to = {at[0] + sign * STEP * Math.round(Math.cos(Math.toRadians(heading))),
                    at[1] + sign * STEP * Math.round(Math.sin(Math.toRadians(heading)))};
            robot.path.addAll(Robot.line(at, to));
            if (robot.value(Robot.CHARGE) != 2) {
                robot.report(Robot.CHARGE, 2);
            }
            robot.publishMap(2);
        }
    }
}
