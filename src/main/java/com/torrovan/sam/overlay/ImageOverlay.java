/*
 * Map overlay that draws one bitmap centered on a latitude/longitude and shows a balloon popup
 * when the bitmap is tapped. initLayer stores the map view, sizes the popup for screen density and
 * builds the paint, and onDraw and onTap rely on all of these. A tap goes from onSingleTap through
 * the isPressedInBitmap hit test to onTap. onTap re-adds this overlay to the view's overlay list,
 * shows the custom or default balloon, and lets the click listener's return value decide whether
 * the map animates to the location. The default balloon is built on first use and then cached.
 */
package com.torrovan.sam.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrovan.sam.R;
import com.torrovan.sam.views.SamMapLayer;
import com.torrovan.sam.views.SamMapTileView;

import net.osmand.Location;
import net.osmand.data.LatLon;
import net.osmand.data.RotatedTileBox;

/**
 * Image overlay drawn centered on a location, extends Overlay
 *
 */
public class ImageOverlay extends Overlay {
    private SamMapTileView view;
    private Bitmap bitmap;
    private LatLon latLon;
    private String name;
    private String description;
    private Paint paint;

    private BalloonOverlayView popupView;
    private BalloonOverlayView defaultPopupView;

    /**
     * Density multiplier set in initLayer, raised by 1.5 on large screens; popupWidth is 170 times
     * this.
     */
    private float scaleCoefficient = 1.0f;    //minimum size of popup is 170 pixels
    private int popupWidth;
    private DisplayMetrics dm;

    private ImageOverlay.OnClickListener onClickListener;

    /**
     * Returning false makes defaultBehavior animate the map to the overlay; returning true leaves
     * the map where it is.
     */
    public interface OnClickListener{
        boolean onClick(ImageOverlay marker);
    }

    private void initUI(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    public void setOnClickListener(ImageOverlay.OnClickListener listener){
        onClickListener = listener;
    }

    /**
     * Initial ImageOverlay and setup UI.
     * @param view
     */
    @Override
    public void initLayer(SamMapTileView view) {
        this.view = view;

        popupWidth = 170;
        dm = new DisplayMetrics();
        WindowManager wmgr = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        wmgr.getDefaultDisplay().getMetrics(dm);
        scaleCoefficient = dm.density;

        // Gives the smaller screen side in dp, divided by 160. For example, 1440x2560 at density
        // 3.5 gives min(2.57, 4.57) = 2.57, which is above 2.5, so the scale becomes 5.25 and
        // popupWidth becomes (int)(170*5.25) = 892.
        float smallestSize = Math.min(dm.widthPixels / (dm.density * 160), dm.heightPixels / (dm.density * 160));
        if(smallestSize > 2.5f)
            scaleCoefficient *= 1.5f;
        popupWidth = (int) (popupWidth * scaleCoefficient);
        initUI();
    }

    @Override
    public void onDraw(Canvas canvas, RotatedTileBox tileBox, SamMapLayer.DrawSettings settings) {
        // setBitmap(null) hides the overlay through this early return.
        if(bitmap == null)
            return;

        // Strict comparisons, so a location lying exactly on an edge of the visible box is not
        // drawn.
        if (latLon.getLatitude() < tileBox.getLatLonBounds().top &&
            latLon.getLatitude() > tileBox.getLatLonBounds().bottom &&
            latLon.getLongitude() > tileBox.getLatLonBounds().left &&
            latLon.getLongitude() < tileBox.getLatLonBounds().right){
            // Half-size offsets put the bitmap's center on the location.
            int marginX = bitmap.getWidth()/2;
            int marginY = bitmap.getHeight()/2;
            int locationX = tileBox.getPixXFromLonNoRot(latLon.getLongitude());
            int locationY = tileBox.getPixYFromLatNoRot(latLon.getLatitude());

            // Turns the canvas by the negative of the view's rotation about the location's pixel,
            // so the bitmap turns about its own anchor point.
            canvas.rotate(-view.getRotate(), locationX, locationY);
            canvas.drawBitmap(bitmap, locationX - marginX, locationY - marginY, paint);
        }
    }

    public boolean isLocationVisible(Location l){
        // True only when a location is given, the layer has been initialized, and the point lies
        // on the rotated visible map.
        return l != null && view != null && view.isPointOnTheRotatedMap(l.getLatitude(), l.getLongitude());
    }

    @Override
    public void destroyLayer() {
    }

    @Override
    public boolean drawInScreenPixels() {
        return false;
    }

    @Override
    public boolean onSingleTap(PointF point, RotatedTileBox tileBox) {
        return singleTapAction(tileBox, point);
    }

    private boolean singleTapAction(RotatedTileBox tileBox, PointF point) {
        // Short-circuit: onTap, with its reordering and balloon, runs only when the tap lands on
        // the bitmap.
        return isPressedInBitmap(tileBox, point.x, point.y) && onTap();
    }

    private boolean isPressedInBitmap(RotatedTileBox tileBox, float px, float py){
        boolean result = false;

        if(latLon != null && bitmap != null){
            Rect bs = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            // Takes the tap's offset from the location's pixel, then shifts it by half the bitmap
            // so the location maps to the box center. For example, a 40x40 bitmap tapped 15 px
            // right and 25 px below gives (35, 45), which is outside the box because y must be
            // under 40.
            int x = (int) (px - tileBox.getPixXFromLatLon(latLon.getLatitude(), latLon.getLongitude()));
            int y = (int) (py - tileBox.getPixYFromLatLon(latLon.getLatitude(), latLon.getLongitude()));

            x += bs.width() / 2;
            y += bs.height() /2;

            if (bs.contains(x, y)){
                result = true;
            }
        }

        return result;
    }

    public boolean onTap(){
        //We consume the event so the map doesn't get it.
        boolean result = false;

        if(view != null) {
            //0. Place the marker above all the other markers:
            view.getMapOverlay().remove(this);
            view.getMapOverlay().add(this);

            try{
                //1. Use a custom balloon:
                if(popupView!=null){
                    // A custom popup from setPopupView takes priority; the default balloon is used
                    // only when none is set and there is a name or description.
                    view.setCurrentBalloonView(popupView);

                    // Without a listener the map never animates here; with one, its return value
                    // decides.
                    if(onClickListener != null)
                        defaultBehavior(onClickListener.onClick(this));

                    // The tap counts as consumed even when no listener is set.
                    result = true;
                }
                //2. Or use default balloon:
                else if(name!=null || description != null){
                    view.setCurrentBalloonView(getDefaultBalloon());

                    if(onClickListener != null) {
                        defaultBehavior(onClickListener.onClick(this));
                    }

                    result = true;
                }
            }
            catch(Exception e){
                // An exception thrown before result is set leaves the tap unconsumed; only its
                // message is printed to standard output.
                System.out.println("[ERROR] Marker OnTap>" + e.getMessage());
            }
        }
        // False when the layer is uninitialized or when there is neither a popup nor any text to
        // show.
        return result;
    }

    private void defaultBehavior(boolean isNoBehave){
        // Moves to this location at the current zoom. When the listener returns true nothing
        // happens, and the balloon stays shown.
        if(!isNoBehave){
            view.getAnimatedDraggingThread().startMoving(latLon.getLatitude(), latLon.getLongitude(), view.getZoom(), true);
        }
    }

    private BalloonOverlayView getDefaultBalloon(){
        // Built on the first tap that needs it, then reused on later taps.
        if(defaultPopupView == null){
            LinearLayout popuplayout = new LinearLayout(view.getContext());
            popuplayout.setMinimumWidth(popupWidth);
            popuplayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            popuplayout.setOrientation(LinearLayout.VERTICAL);
            popuplayout.setBackgroundDrawable(view.getContext().getResources().getDrawable(R.drawable.balloon_overlay));

            if(name!=null){
                TextView tvName=new TextView(view.getContext());
                tvName.setTextColor(Color.WHITE);
                tvName.setText(name);
                tvName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tvName.setTypeface(null, Typeface.BOLD);
                tvName.setTextSize(16.0f);
                popuplayout.addView(tvName);
            }

            if(description!=null){
                TextView tvDesc=new TextView(view.getContext());
                tvDesc.setTextColor(Color.WHITE);
                tvDesc.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                tvDesc.setText(description);
                tvDesc.setTextSize(14.0f);
                popuplayout.addView(tvDesc);
            }

            // A bottom offset of half the bitmap height matches the bitmap's top edge, since the
            // bitmap is centered on the location.
            defaultPopupView = new BalloonOverlayView(
                view.getContext(),
                latLon,
                bitmap.getHeight() / 2 /*balloon bottom offset*/,
                popuplayout
            );

            //disable the click
            defaultPopupView.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){}});
        }

        return defaultPopupView;
    }

    public View getPopupView(){
        return popupView;
    }

    public void setPopupView(View layout, int bottomOffset){
        // A null layout keeps any earlier popup. The balloon is anchored at the current latLon
        // with the caller's offset.
        if(layout != null)
            popupView = new BalloonOverlayView(layout.getContext(), latLon, bottomOffset, layout);
    }

    public void clearPopupWindow(){
        // After clearing, taps fall back to the default balloon when a name or description exists.
        popupView = null;
    }

    public boolean setBitmap(Bitmap bm) {
        bitmap = bm;
        // Reports whether a bitmap is now set; with null, onDraw skips drawing and hit tests
        // always fail.
        return bitmap != null;
    }

    public LatLon getLatLon() {
        return latLon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Create image overlay object with a bitmap, location representing by latlon, name and description
     * @param bm
     * @param latLon
     * @param name
     * @param description
     */
    public ImageOverlay(Bitmap bm, LatLon latLon, String name, String description) {
        this.bitmap = bm;

        this.latLon = latLon;
        this.name = name;
        this.description = description;
    }
}
