/* Replacement for Highlight (zhy.com.highlight), not served here: puts a hint below the highlighted view, right edges lined up,
 * offset pixels under it. */
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class OnBottomPosCallback implements HighLight.OnPosCallback {
    private final float mOffset;

    public OnBottomPosCallback(float offset) {
        mOffset = offset;
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.rightMargin = rightMargin;
        marginInfo.topMargin = rectF.bottom + mOffset;
    }
}
