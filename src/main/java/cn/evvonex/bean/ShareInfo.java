package cn.evvonex.bean;

/**
 * One button of the share grid: the platform's name and its icon resource.
 */
public class ShareInfo {

    private String plateName;
    private int    resId;

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
