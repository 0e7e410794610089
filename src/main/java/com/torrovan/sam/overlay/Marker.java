/*
 * Map marker that draws an icon with its bottom center on a latitude/longitude and shows a balloon
 * when tapped. initLayer stores the map view and scales the popup width for screen density.
 * Through initUI it also builds the paint and decodes a bundled pin when no icon was given, and
 * onDraw and the hit test use both. A tap goes from onSingleTap through the isPressedInMarker hit
 * test to onTap. onTap re-adds the marker to the view's overlay list, shows the custom or cached
 * default balloon, notifies the marker's own listener, and then lets the view's marker listener
 * choose between animating to the marker and clearing the balloon.
 */
package com.torrovan.sam.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * Marker class that extends Overlay
 *
 **/
public class Marker extends Overlay {
    private SamMapTileView view;
    private Bitmap markerIcon;
    private LatLon latLon;
    private String name;
    private String description;
    private Paint markerPaint;

    private BalloonOverlayView popupView;
    private BalloonOverlayView defaultPopupView;

    /**
     * Density multiplier set in initLayer, raised by 1.5 on large screens; popupWidth is 170 times
     * this.
     */
    private float scaleCoefficient = 1.0f;    //minimum size of popup is 170 pixels
    private int popupWidth;
    private DisplayMetrics dm;

    private Marker.OnClickListener onClickListener;

    public interface OnClickListener{
        /**
         * Notification only, since nothing is returned; map movement is decided by the view-wide
         * marker listener instead.
         */
        void onClick(Marker marker);
    }

    private void initUI(){
        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        markerPaint.setFilterBitmap(true);
        markerPaint.setDither(true);

        // Decoded only when no icon was supplied by the time initLayer runs.
        if(markerIcon == null) markerIcon = BitmapFactory.decodeResource(view.getResources(), R.drawable.pin_green);
    }

    public void setOnClickListener(Marker.OnClickListener listener){
        onClickListener = listener;
    }

    /**
     * Initial marker and setup UI.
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

        // Gives the smaller screen side in dp, divided by 160. For example, 1080x1920 at density 3
        // gives 2.25, which is not above 2.5, so the scale stays 3 and popupWidth becomes 510.
        float smallestSize = Math.min(dm.widthPixels / (dm.density * 160), dm.heightPixels / (dm.density * 160));
        if(smallestSize > 2.5f)
            scaleCoefficient *= 1.5f;
        popupWidth = (int) (popupWidth * scaleCoefficient);
        initUI();
    }

    @Override
    public void onDraw(Canvas canvas, RotatedTileBox tileBox, SamMapLayer.DrawSettings settings) {
        // Strict comparisons, so a marker lying exactly on an edge of the visible box is not
        // drawn.
        if (latLon.getLatitude() < tileBox.getLatLonBounds().top &&
            latLon.getLatitude() > tileBox.getLatLonBounds().bottom &&
            latLon.getLongitude() > tileBox.getLatLonBounds().left &&
            latLon.getLongitude() < tileBox.getLatLonBounds().right){
            int marginX = markerIcon.getWidth()/2;
            // The full icon height as vertical margin puts the icon's bottom edge on the location;
            // horizontally the icon is centered.
            int marginY = markerIcon.getHeight();
            int locationX = tileBox.getPixXFromLonNoRot(latLon.getLongitude());
            int locationY = tileBox.getPixYFromLatNoRot(latLon.getLatitude());

            // Turns the canvas by the negative of the view's rotation about the location's pixel,
            // so the icon turns about its anchor point.
            canvas.rotate(-view.getRotate(), locationX, locationY);
            canvas.drawBitmap(markerIcon, locationX - marginX, locationY - marginY, markerPaint);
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
        // Short-circuit: onTap runs only for taps inside the icon.
        return isPressedInMarker(tileBox, point.x, point.y) && onTap();
    }

    private boolean isPressedInMarker(RotatedTileBox tileBox, float px, float py){
        boolean result = false;

        if(latLon != null){
            // Hit box in icon-local pixels; it needs markerIcon to be set, as it is after
            // initLayer.
            Rect bs = new Rect(0, 0, markerIcon.getWidth(), markerIcon.getHeight());

            // The offset from the location's pixel is shifted by half the width and by the full
            // height, matching the bottom-center anchor. For example, with a 30x50 icon, a tap 5
            // px left and 10 px above gives (10, 40), which is inside; a tap 5 px below gives y =
            // 55, which is outside.
            int x = (int) (px - tileBox.getPixXFromLatLon(latLon.getLatitude(), latLon.getLongitude()));
            int y = (int) (py - tileBox.getPixYFromLatLon(latLon.getLatitude(), latLon.getLongitude()));

            x += bs.width() / 2;
            y += bs.height();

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

                    // The marker's own listener runs first, before the map-wide listener decides
                    // on movement.
                    if(onClickListener != null)
                        onClickListener.onClick(this);

                    //the map-wide marker listener decides the default behaviour
                    if(view.getOnMarkerClickListener() != null){
                        // Without a map-wide listener there is neither animation nor balloon
                        // clearing, so the balloon stays shown.
                        defaultBehavior(view.getOnMarkerClickListener().onClick(this));
                    }

                    // The tap counts as consumed whether or not any listener is set.
                    result = true;
                }
                //2. Or use default balloon:
                else if(name!=null || description != null){
                    view.setCurrentBalloonView(getDefaultBalloon());

                    if(onClickListener != null)
                        onClickListener.onClick(this);

                    //the map-wide marker listener decides the default behaviour
                    if(view.getOnMarkerClickListener() != null){
                        defaultBehavior(view.getOnMarkerClickListener().onClick(this));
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
        // False animates to the marker at the current zoom and keeps the balloon; true removes the
        // balloon this tap just showed.
        if(!isNoBehave){
            view.getAnimatedDraggingThread().startMoving(latLon.getLatitude(), latLon.getLongitude(), view.getZoom(), true);
        }
        else{
            view.clearBalloon();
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

            // A bottom offset of the full icon height matches the icon's top edge, since the icon
            // sits above the location.
            defaultPopupView = new BalloonOverlayView(
                view.getContext(),
                latLon,
                markerIcon.getHeight() /*balloon bottom offset*/,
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

    public boolean setMarkerIcon(Bitmap bm) {
        markerIcon = bm;
        // Reports whether an icon is now set. A null set after initLayer is not replaced by the
        // pin, because initUI runs only from initLayer.
        return markerIcon != null;
    }

    public Bitmap getMarkerIcon() {
        return markerIcon;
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
     * Create marker object with an icon, location representing by latlon, name and description
     * @param bm
     * @param latLon
     * @param name
     * @param description
     */
    public Marker(Bitmap bm, LatLon latLon, String name, String description) {
        //a missing icon is replaced by the default pin in initUI(), once the view is known
        markerIcon = bm;

        this.latLon = latLon;
        this.name = name;
        this.description = description;
    }
}
