/*
 * Holds a mutable pair of strings, first and second, behind plain getters and setters; the
 * constructor takes an adapter but keeps no reference to it.
 */
package renn.miniram.friendlay.adp.adapters;

/**
 * 保存两个字符串值
 * 
 * 
 */
final class AdValues {
    private String first;
    private String second;

    AdValues(FriendlayS2sAdapter adapter) {

    }

    public final String getFirst() {
        return first;
    }

    public final void setFirst(String first) {
        this.first = first;
    }

    public final String getSecond() {
        return second;
    }

    public final void setSecond(String second) {
        this.second = second;
    }
}
