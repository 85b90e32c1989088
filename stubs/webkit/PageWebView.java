// A stand-in for the WebView's page engine, which Robolectric lacks: it reports a laid-out page's
// zoom scale and content height (page pixels), and keeps the frame that layout gives the view.
package webkit;

import android.content.Context;
import android.webkit.WebView;

public class PageWebView extends WebView {
    private final float scale;
    private final int contentHeight;

    public PageWebView(Context context, float scale, int contentHeight) {
        super(context);
        this.scale = scale;
        this.contentHeight = contentHeight;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        setLeft(left);
        setTop(top);
        setRight(right);
        setBottom(bottom);
        return true;
    }
}
