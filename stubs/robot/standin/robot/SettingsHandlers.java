// Plain stand-in of a robot, its answers to the settings screens: switches, voice and language stored and echoed,
// consumables reset to their full life, steering by remote control (12), the locate sound (11), do-not-disturb hours
// (333 -> 334) and a firmware update (340: download progress on 341, the result on its upgrade topic).
package standin.robot;

import com.google.gson.JsonObject;

import java.util.Map;

class SettingsHandlers {
    /** Reset command -> {remaining-life command, full life in minutes}: side brush, main brush, filter, high-polymer part. */
    static final Map<Integer, int[]> PARTS = Map.of(18, new int[]{17, 150 * 60}, 20, new int[]{19, 300 * 60},
            22, new int[]{21, 150 * 60}, 24, new int[]{23, 365 * 1440});
    /** Cells a remote-control press drives; ticks the locate sound plays; parts of the firmware a tick downloads. */
    static final int REMOTE_CELLS = 10, SOUND_TICKS = 2, DOWNLOAD_TICKS = 4;

    static void register(Robot robot) {
        // break-clean memory, child lock, carpet boost, carpet avoidance, obstacle avoidance, do-not-disturb, station
        // light, fine and edge cleaning, volume, language: stored and echoed
        for (int command : new int[]{27, 106, 107, 108, 109, 115, 122, 129, 130, 103, 120}) {
            robot.handlers.put(command, (r, c) -> r.report(c.command, c.value));
        }
        PARTS.forEach((reset, part) -> robot.handlers.put(reset, (r, c) -> {
            r.report(reset, 1);
            r.report(part[0], part[1]);
        }));
        // the do-not-disturb frame (0xAB 0x32: 8, start h:m, end h:m, 0 in UTC+8) is kept and reported back as 334
        robot.handlers.put(333, (r, c) -> r.report(334, c.value));
        State state = new State();
        robot.handlers.put(11, (r, c) -> {
            state.sound = SOUND_TICKS;
            r.report(11, 1);
        });
        robot.handlers.put(12, state::steer);
        robot.handlers.put(340, state::upgrade);
        robot.onTick.add(() -> state.tick(robot));
    }

    /** What one robot is doing beside its cleaning: its heading, the locate sound, a firmware download. */
    static class State {
        /** Heading in quarter turns counter-clockwise from the x axis (0 east, 1 north ...). */
        int heading;
        int sound;
        JsonObject firmware;
        int downloaded;

        /** 0 forward, 1 back, 2 turn left, 3 turn right; 4 stop (the finger lifted). Off the dock when it moves. */
        void steer(Robot robot, Robot.Command command) {
            int direction = command.number();
            if (direction == 2 || direction == 3) {
                heading = (heading + (direction == 2 ? 1 : 3)) % 4;
            } else if (direction < 2) {
                int sign = direction == 0 ? 1 : -1;
                float[] here = robot.position();
                float[] to = {here[0] + sign * REMOTE_CELLS * (heading == 0 ? 1 : heading == 2 ? -1 : 0),
                        here[1] + sign * REMOTE_CELLS * (heading == 1 ? 1 : heading == 3 ? -1 : 0)};
                robot.path.addAll(Robot.line(here, to));
                robot.report(Robot.CHARGE, 2);
                robot.publishMap(2);
            }
            robot.report(12, direction);
        }

        /** Refused (msgType 0) below 20 % battery, (1) away from the dock or at work; else the download starts. */
        void upgrade(Robot robot, Robot.Command command) {
            JsonObject data = new JsonObject();
            if (robot.value(Robot.BATTERY) < 20 || robot.value(Robot.STATUS) != Robot.STANDBY || robot.value(Robot.CHARGE) == 2) {
                data.addProperty("refused", 1);
                data.addProperty("msgType", robot.value(Robot.BATTERY) < 20 ? "0" : "1");
                robot.publish(robot.reportTopic, message(341, data));
                return;
            }
            firmware = command.json.getAsJsonObject("data");
            downloaded = 0;
        }

        /** A part of the download per tick, its progress on 341; the tick after the last part the new firmware runs. */
        void tick(Robot robot) {
            if (sound > 0 && --sound == 0) {
                robot.report(11, 0);
            }
            if (firmware == null) {
                return;
            }
            int size = firmware.get("fileSize").getAsInt();
            if (downloaded < size) {
                downloaded = Math.min(size, downloaded + size / DOWNLOAD_TICKS + 1);
                JsonObject data = new JsonObject();
                data.addProperty("refused", 0);
                data.addProperty("currentSize", downloaded);
                data.addProperty("totalSize", size);
                robot.publish(robot.reportTopic, message(341, data));
                return;
            }
            JsonObject data = new JsonObject();
            data.addProperty("isUpgradeSuccess", 1);
            robot.publish("SWEEP_ROBOT_MSG/T_MQTT_DEVICE_UPGRADE_DATA:" + robot.mac, message(342, data));
            robot.firmwareInstalled.accept(firmware.get("destVersion").getAsString());
            firmware = null;
        }

        static String message(int command, JsonObject data) {
            JsonObject message = new JsonObject();
            message.addProperty("channel", 2);
            message.addProperty("command", command);
            message.add("data", data);
            return message.toString();
        }
    }
}
