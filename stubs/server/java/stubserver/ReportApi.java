package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.TreeMap;

/**
 * Stands in for the vendor server's sleep reports: the daily, weekly and monthly reports that the
 * server works out from the nights its monitors recorded (nights.json). Each record there is one
 * night of a device: "date" (the report's day, the morning), "score", "sleepTime" and "wakeUpTime"
 * ("yyyy-MM-dd HH:mm:ss"), "bodyMoves", and one sample per equal slot of the time in bed: "stages"
 * (a letter each: b awake in bed, l light, m medium, d deep, v out of bed) with "heart" and
 * "breath" (0 while out of bed). A report asks for a relative by careUserCode; the night records
 * are those of the monitor bound to that relative. A day without a record is null in the daily
 * lists and bodies and has a null score in the week and month.
 */
class ReportApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The app's sleep types of the stage letters "blmdv", and the report bucket of each. */
    private static final String[] TYPES = {"begin", "lighit", "medium", "deep", "leave"};
    private static final int[] BUCKET = {3, 1, 1, 2, 4};
    /** Suggestions per quality (good, normal, bad): simplified Chinese, traditional Chinese, English. */
    private static final String[][] SUGGEST = {
            {"睡眠良好，请保持规律的作息。", "睡眠良好，請保持規律的作息。", "Sleep was good. Keep the same regular bedtime."},
            {"睡眠一般，建议早一点上床休息。", "睡眠一般，建議早一點上床休息。", "Sleep was fair. Going to bed a little earlier would help."},
            {"睡眠较差，请保持安静的睡眠环境，避免熬夜。", "睡眠較差，請保持安靜的睡眠環境，避免熬夜。", "Sleep was poor. Keep the room quiet and avoid late nights."}};
    private static final String[] QUALITY = {"good", "normal", "bad"};

    static void register(AppServer s) {
        s.route("/app/report/checkLastDay", req -> {
            TreeMap<String, JsonObject> nights = nights(s, req);
            return AppServer.ok(nights.isEmpty() ? "" : nights.lastKey());
        });
        s.route("/app/report/dayreport/day", req -> {
            TreeMap<String, JsonObject> nights = nights(s, req);
            LocalDate day = day(req);
            return day == null ? AppServer.reply("100", null) : AppServer.ok(report(nights, day.toString(), req));
        });
        s.route("/app/report/dayreport/week", req -> {
            TreeMap<String, JsonObject> nights = nights(s, req);
            JsonArray list = new JsonArray();
            for (int i = 0; !nights.isEmpty() && i < 7; i++) {
                list.add(report(nights, LocalDate.parse(nights.lastKey()).minusDays(i).toString(), req));
            }
            JsonObject body = new JsonObject();
            body.add("reportList", list);
            return AppServer.ok(body);
        });
        s.route("/app/report/weekreport/week", req -> {
            LocalDate day = day(req);
            if (day == null) {
                return AppServer.reply("100", null);
            }
            LocalDate sunday = day.minusDays(day.getDayOfWeek().getValue() % 7);
            return AppServer.ok(summary(nights(s, req), sunday, 7, req));
        });
        s.route("/app/report/monthreport/month", req -> {
            LocalDate day = day(req);
            if (day == null) {
                return AppServer.reply("100", null);
            }
            return AppServer.ok(summary(nights(s, req), day.withDayOfMonth(1), day.lengthOfMonth(), req));
        });
    }

    /** The nights of the monitor bound to the asked relative, by date (none when unbound). */
    private static TreeMap<String, JsonObject> nights(AppServer s, AppServer.Req req) {
        TreeMap<String, JsonObject> out = new TreeMap<>();
        String code = req.str("careUserCode");
        JsonObject all = s.nights.getAsJsonObject("nights");
        AppServer.Relative r = s.relative(code);
        if (r != null && r.macId != null && all.has(r.macId)) {
            for (JsonElement e : all.getAsJsonArray(r.macId)) {
                JsonObject night = e.getAsJsonObject().deepCopy();
                night.addProperty("macId", r.macId);
                out.put(night.get("date").getAsString(), night);
            }
        }
        return out;
    }

    private static LocalDate day(AppServer.Req req) {
        String day = req.str("day");
        try {
            return day == null ? null : LocalDate.parse(day.length() > 10 ? day.substring(0, 10) : day);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 0 for the language of the "language" header zh-CN, 1 for zh-hans-cn, else 2. */
    private static int lang(AppServer.Req req) {
        String language = req.headers.getOrDefault("language", "");
        return "zh-CN".equals(language) ? 0 : "zh-hans-cn".equals(language) ? 1 : 2;
    }

    private static int quality(int score) {
        return score >= 80 ? 0 : score >= 60 ? 1 : 2;
    }

    /** The week or month from first over days days: each day's score and the summary of the nights in it. */
    private static JsonObject summary(TreeMap<String, JsonObject> nights, LocalDate first, int days, AppServer.Req req) {
        JsonArray scores = new JsonArray();
        int count = 0, scoreSum = 0, sleepSum = 0, shortest = 0;
        for (int i = 0; i < days; i++) {
            String date = first.plusDays(i).toString();
            JsonObject night = nights.get(date);
            JsonObject day = new JsonObject();
            day.addProperty("reportDate", date);
            day.addProperty("score", night == null ? null : night.get("score").getAsInt());
            scores.add(day);
            if (night != null) {
                int sleep = report(night, req).getAsJsonObject("careDayReport").get("totalSleep").getAsInt();
                shortest = count == 0 ? sleep : Math.min(shortest, sleep);
                count++;
                scoreSum += night.get("score").getAsInt();
                sleepSum += sleep;
            }
        }
        JsonObject body = new JsonObject();
        int avg = count == 0 ? 0 : Math.round(scoreSum / (float) count);
        body.addProperty("avgScore", avg);
        body.addProperty("avgSleep", count == 0 ? 0 : Math.round(sleepSum / (float) count));
        body.addProperty("shortSleep", shortest);
        body.addProperty("sleepQuality", count == 0 ? "" : QUALITY[quality(avg)]);
        body.addProperty("sleepSuggest", count == 0 ? "" : SUGGEST[quality(avg)][lang(req)]);
        body.add("dayScores", scores);
        return body;
    }

    private static JsonElement report(TreeMap<String, JsonObject> nights, String date, AppServer.Req req) {
        JsonObject night = nights.get(date);
        return night == null ? JsonNull.INSTANCE : report(night, req);
    }

    /** One night's daily report: the stage minutes and shares, averages, tags and the samples. */
    private static JsonObject report(JsonObject night, AppServer.Req req) {
        String stages = night.get("stages").getAsString();
        JsonArray heart = night.getAsJsonArray("heart");
        JsonArray breath = night.getAsJsonArray("breath");
        String date = night.get("date").getAsString();
        String reportCode = night.get("macId").getAsString() + "-" + date.replace("-", "");
        LocalDateTime start = LocalDateTime.parse(night.get("sleepTime").getAsString(), TIME);
        LocalDateTime end = LocalDateTime.parse(night.get("wakeUpTime").getAsString(), TIME);
        double slot = ChronoUnit.SECONDS.between(start, end) / (double) stages.length();
        int lead = 0;
        while (lead < stages.length() && stages.charAt(lead) == 'b') {
            lead++;
        }
        // Slots per bucket: falling asleep (the first awake run), light (l and m), deep, awake, out of bed.
        int[] slots = new int[5];
        int heartSum = 0, heartCount = 0, breathSum = 0, breathCount = 0;
        boolean heartOff = false, breathOff = false;
        JsonArray data = new JsonArray();
        for (int i = 0; i < stages.length(); i++) {
            char c = stages.charAt(i);
            slots[i < lead ? 0 : BUCKET["blmdv".indexOf(c)]]++;
            int h = heart.get(i).getAsInt(), b = breath.get(i).getAsInt();
            heartSum += h;
            heartCount += h > 0 ? 1 : 0;
            breathSum += b;
            breathCount += b > 0 ? 1 : 0;
            heartOff |= h > 0 && (h < 50 || h > 100);
            breathOff |= b > 0 && (b < 12 || b > 24);
            JsonObject sample = new JsonObject();
            sample.addProperty("dataId", i + 1);
            sample.addProperty("reportCode", reportCode);
            sample.addProperty("sleepDataTime", start.plusSeconds(Math.round(i * slot)).format(TIME));
            sample.addProperty("sleepType", TYPES["blmdv".indexOf(c)]);
            sample.addProperty("heartVal", h);
            sample.addProperty("breathVal", b);
            data.add(sample);
        }
        int[] minutes = new int[5], rates = new int[5];
        int rateSum = 0;
        for (int i = 0; i < 5; i++) {
            minutes[i] = (int) Math.round(slots[i] * slot / 60);
            rates[i] = Math.round(slots[i] * 100f / stages.length());
            rateSum += rates[i];
        }
        rates[1] += 100 - rateSum;
        int score = night.get("score").getAsInt();
        JsonObject r = new JsonObject();
        r.addProperty("reportId", Integer.parseInt(date.replace("-", "")));
        r.addProperty("reportCode", reportCode);
        r.addProperty("reportDate", date);
        r.addProperty("macId", night.get("macId").getAsString());
        r.addProperty("sleepScore", score);
        r.addProperty("sleepTime", night.get("sleepTime").getAsString());
        r.addProperty("wakeUpTime", night.get("wakeUpTime").getAsString());
        r.addProperty("totalSleep", minutes[1] + minutes[2]);
        r.addProperty("beginSleep", minutes[0]);
        r.addProperty("beginSleepRate", rates[0]);
        r.addProperty("lighitSleep", minutes[1]);
        r.addProperty("lighitSleepRate", rates[1]);
        r.addProperty("deepSleep", minutes[2]);
        r.addProperty("deepSleepRate", rates[2]);
        r.addProperty("wakeUpSleep", minutes[3]);
        r.addProperty("wakeUpSleepRate", rates[3]);
        r.addProperty("leaveBed", minutes[4]);
        r.addProperty("leaveBedRate", rates[4]);
        r.addProperty("bodyMoveTime", night.get("bodyMoves").getAsInt());
        r.addProperty("avgHeart", heartCount == 0 ? 0 : Math.round(heartSum / (float) heartCount));
        r.addProperty("avgBreath", breathCount == 0 ? 0 : Math.round(breathSum / (float) breathCount));
        String[] suggest = SUGGEST[quality(score)];
        r.addProperty("cSleepSuggest", suggest[0]);
        r.addProperty("tcSleepSuggest", suggest[1]);
        r.addProperty("eSleepSuggest", suggest[2]);
        r.addProperty("createTime", night.get("wakeUpTime").getAsString());
        JsonArray tags = new JsonArray();
        tag(tags, "heartRateException", heartOff);
        tag(tags, "breatRateException", breathOff);
        tag(tags, "sleepLately", start.toLocalTime().isAfter(LocalTime.of(23, 30)) || start.getHour() < 12);
        tag(tags, "sleepShortly", minutes[1] + minutes[2] < 360);
        tag(tags, "deepSleepShortly", rates[2] < 15);
        JsonObject report = new JsonObject();
        report.add("careDayReport", r);
        report.add("careDayReportData", data);
        report.add("tagList", tags);
        return report;
    }

    private static void tag(JsonArray tags, String code, boolean display) {
        JsonObject tag = new JsonObject();
        tag.addProperty("tagCode", code);
        tag.addProperty("display", display);
        tags.add(tag);
    }
}
