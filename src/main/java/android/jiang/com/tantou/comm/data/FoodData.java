/*
 * One match from the recognition answer, filled by Gson from JSON keys that match the field names,
 * so renaming a field such as intro_url stops it being read.
 */
package android.jiang.com.tantou.comm.data;

/**
 * One match: its name and an introduction with a summary and the page that tells more.
 */
public class FoodData {
    private String name;
    private Intro intro;

    public String getName() {
        return name;
    }

    public Intro getIntro() {
        return intro;
    }

    public static class Intro {
        private String summary;
        private String intro_url;

        public String getSummary() {
            return summary;
        }

        public String getIntro_url() {
            return intro_url;
        }
    }
}
