/*
 * Plain holder for one pushed promotion. Each field is set and read through its own accessor, with
 * no checks, so null strings pass straight through.
 */
package iscon.dev.christmasdpmaker.gcm;

/**
 * One promoted app of a push message; the queue of them is kept as JSON in the "GCMList"
 * preference.
 */
public class GCMModel {

    private String message;
    private String banner;
    private String icon;
    private String playlink;
    private String appname;
    private String militime;
    /**
     * A primitive, so it reads 0 until it is set.
     */
    private int priority;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPlaylink() {
        return playlink;
    }

    public void setPlaylink(String playlink) {
        this.playlink = playlink;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getMilitime() {
        return militime;
    }

    public void setMilitime(String militime) {
        this.militime = militime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
