/* Replacement for Highlight (zhy.com.highlight), not served here: the callbacks HighLight reports to. */
package zhy.com.highlight.interfaces;

public interface HighLightInterface {
    /** The anchor (the activity's content) has been laid out, so views to highlight have their places. */
    interface OnLayoutCallback {
        void onLayouted();
    }

    /** The highlight overlay was tapped. */
    interface OnClickCallback {
        void onClick();
    }
}
