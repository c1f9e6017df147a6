/*
 * Stacks a native header view over a CustomWebView and sets up the web view's zoom, layout and
 * cache settings. The header follows the page's horizontal scroll. The page is told the header's
 * height so its content starts below the header. The height is sent on the first measure after
 * requestHeaderUpdate, including the very first measure, or through setHeaderHeightInWebView with
 * an explicit scale. Scroll events from the body are passed on to the outer listener.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.telmex.R;

public class CustomWebViewLayout extends FrameLayout
{
    private View header = null;
    private CustomWebView body = null;

    /**
     * Starts true so the first onMeasure sends the header height to the page.
     */
    private boolean headerUpdatePending = true;
    /**
     * A value of -1 means not yet captured; the header's first X becomes the base, and afterwards
     * X = base + horizontal scroll.
     */
    private float headerBaseX = -1;

    private CustomWebView.OnScrollChangedListener scrollListener = null;

    public CustomWebViewLayout(Context context, AttributeSet attrs)
    {
        super( context, attrs );
        initLayout( context );
    }

    private void initLayout(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from( context );
        inflater.inflate( R.layout.custom_webview_layout, this );

        header = findViewById( R.id.custom_webview_header );
        body = (CustomWebView )findViewById( R.id.custom_webview_body );

        M2WUserSettingsWrapper.getIsAutofitMessages( context );

        WebSettings wvSettings = body.getSettings();
        wvSettings.setUseWideViewPort( true );
        wvSettings.setLoadWithOverviewMode( true );
        wvSettings.setSupportZoom( true );
        wvSettings.setBuiltInZoomControls( true );
        wvSettings.setDisplayZoomControls( false );
        wvSettings.setDefaultFontSize( 14 );
        body.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE );
        wvSettings.setJavaScriptEnabled( true );

        // setWebContentsDebuggingEnabled and TEXT_AUTOSIZING exist from API 19, hence the KITKAT
        // check.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
        {
            body.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            wvSettings.setLayoutAlgorithm( WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING );

            // Web contents debugging is turned on only when the application reports debug mode.
            if ( Mail2WorldApplication.isDebug() )
                WebView.setWebContentsDebuggingEnabled( true );
        }

        wvSettings.setCacheMode( WebSettings.LOAD_NO_CACHE );

        body.setOnScrollChangedListener( (nScrollX, nScrollY, nOldScrollY) -> onBodyScrolled( nScrollX, nScrollY, nOldScrollY ) );
    }

    private void onBodyScrolled(int nScrollX, int nScrollY, int nOldScrollY)
    {
        if ( scrollListener != null )
            scrollListener.onScrolled( nScrollX, nScrollY, nOldScrollY );

        // Example: with a base X of 0 and scrollX 120, the header is placed at X 120.
        header.setX( headerBaseX + nScrollX );
    }

    public void updateHeaderPosition()
    {
        if ( headerBaseX == -1 )
            headerBaseX = header.getX();

        // Reads the measured height, so this must run after a measure pass; that is why onMeasure
        // calls it after super.onMeasure.
        int nHeight = header.getMeasuredHeight();
        body.setHeaderHeight( nHeight );
        header.setX( headerBaseX + body.getScrollX() );
    }

    public void requestHeaderUpdate()
    {
        headerUpdatePending = true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        InputConnection conn = super.onCreateInputConnection( outAttrs );

        // A null connection is passed through unchanged; otherwise the connection is wrapped with
        // mutable set to false.
        if ( conn == null )
            return null;

        return new InputConnectionWrapper( conn, false );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );

        // Clearing the flag means only the first measure after each request resends the height,
        // not every layout pass.
        if ( headerUpdatePending )
        {
            updateHeaderPosition();
            headerUpdatePending = false;
        }

    }

    /**
     * Works like updateHeaderPosition but passes a scale to applyHeaderScale, which also stores
     * that scale and triggers the body's delayed reveal on its first call.
     */
    public void setHeaderHeightInWebView(float fScale)
    {
        if ( headerBaseX == -1 )
            headerBaseX = header.getX();

        int nHeight = header.getMeasuredHeight();
        body.applyHeaderScale( nHeight, fScale );
        header.setX( headerBaseX + body.getScrollX() );
    }

    public void setOnScrollChangedListener(CustomWebView.OnScrollChangedListener listener)
    {
        scrollListener = listener;
    }
}
