// Plain stand-in of a robot, its answers to the live video screens: the video password on channel 3 (command 345,
// answered with 346 {userId, mode, ret}: 0 set or change it, 1 check it, 2 is one set?, 3 is it asked for?,
// 4 ask for it or not), kept with its on/off state. The direction pad (12) is SettingsHandlers', going home (3) ControlHandlers'.
package standin.robot;

import com.google.gson.JsonObject;

public class VideoHandlers {
    /** The video password, null while none is set; whether the video asks for it. */
    public volatile String password;
    public volatile boolean protect;

    VideoHandlers(Robot robot) {
        robot.handlers.put(345, this::password);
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
}
