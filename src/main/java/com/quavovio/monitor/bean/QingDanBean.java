/*
 * Holds one list row: a title, date, label and address, plus for each of two sides a video flag
 * and three counts. It also has two flags, showCheck and check. All booleans start false and all
 * counts start at 0, and nothing links a count to its side's video flag.
 */
package com.quavovio.monitor.bean;

public class QingDanBean {
    private String title;
    private String date;
    private String label;
    private String addr;
    /**
     * Each side pairs one video flag with three counters, upCount1-3 and downCount1-3, and the two
     * sides are stored and set apart from each other.
     */
    private boolean upHasVideo = false;
    private boolean downHasVideo = false;
    /**
     * Counts are ints with no bound, so a negative or overflowed value is stored as given.
     */
    private int upCount1;
    private int upCount2;
    private int upCount3;
    private int downCount1;
    private int downCount2;
    private int downCount3;
    /**
     * showCheck and check are independent: check can be true while showCheck is false, since no
     * setter touches the other.
     */
    private boolean showCheck = false;
    private boolean check = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public boolean isUpHasVideo() {
        return upHasVideo;
    }

    public void setUpHasVideo(boolean upHasVideo) {
        this.upHasVideo = upHasVideo;
    }

    public boolean isDownHasVideo() {
        return downHasVideo;
    }

    public void setDownHasVideo(boolean downHasVideo) {
        this.downHasVideo = downHasVideo;
    }

    public int getUpCount1() {
        return upCount1;
    }

    public void setUpCount1(int upCount1) {
        this.upCount1 = upCount1;
    }

    public int getUpCount2() {
        return upCount2;
    }

    public void setUpCount2(int upCount2) {
        this.upCount2 = upCount2;
    }

    public int getUpCount3() {
        return upCount3;
    }

    public void setUpCount3(int upCount3) {
        this.upCount3 = upCount3;
    }

    public int getDownCount1() {
        return downCount1;
    }

    public void setDownCount1(int downCount1) {
        this.downCount1 = downCount1;
    }

    public int getDownCount2() {
        return downCount2;
    }

    public void setDownCount2(int downCount2) {
        this.downCount2 = downCount2;
    }

    public int getDownCount3() {
        return downCount3;
    }

    public void setDownCount3(int downCount3) {
        this.downCount3 = downCount3;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
