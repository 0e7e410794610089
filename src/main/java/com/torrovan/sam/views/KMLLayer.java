/*
 * Draws KML placemarks (points, lines, polygons and multi-geometries) as a map layer and shows a
 * dialog when a point marker is tapped. A constructor loads the KML text and starts a background
 * SAX parse. The parse builds a list of PlacemarkGeometry records, resolving each placemark's
 * style from Style elements met earlier in the document. Each onDraw walks that list while the
 * zoom lies within the layer's range, turns KML colours and widths into Paint settings through the
 * prepareDraw methods, and then draws the geometry. Point placemarks drawn in a frame are kept so
 * onSingleTap can hit-test them; their icons are fetched over HTTP once per URL and cached.
 */
package com.torrovan.sam.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.Html;
import android.widget.TextView;

import com.torrovan.sam.ContextMenuAdapter;
import com.torrovan.sam.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.osmand.data.LatLon;
import net.osmand.data.RotatedTileBox;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Map layer built from one KML document. Parsing runs off the calling thread, so geometryList
 * stays null and nothing is drawn until the parse has stored its result.
 */
public class KMLLayer extends SamMapLayer {
    /**
     * Raw KML text the parser reads; null when the file could not be read.
     */
    private String KML_String = "";
    private Activity activity;
    private SamMapTileView view;
    /**
     * Parsed placemarks in reverse document order; written once by the parse thread.
     */
    private ArrayList<PlacemarkGeometry> geometryList;
    /**
     * POINT placemarks handled by the last onDraw; rebuilt each frame and read by onSingleTap.
     */
    private ArrayList<PlacemarkGeometry> showingOnMapList = new ArrayList<PlacemarkGeometry>() ;
    private Paint fPaint, sPaint;
    /**
     * Last pin bitmap drawn; onSingleTap uses its size as the hit box for every point.
     */
    private Bitmap markerIcon;
    private Path path;
    /**
     * Icon cache keyed by URL; a null value means a download is pending or has failed.
     */
    private HashMap<String, Bitmap> hashPinBitmap = new HashMap<String, Bitmap>();

    /**
     * Default colours are ARGB ints with alpha 0x7f, used when a style gives no colour.
     */
    private final int linecolor = 0x7f0000ff;
    private final int polycolor = 0x7f0000ff;
    private final int strokecolor = 0x7f0000ff;
    /**
     * Full alpha, used when a style gives no colour or its alpha is not positive.
     */
    private final int opacity = 255;
    /**
     * Inclusive zoom range; onDraw draws nothing outside it.
     */
    private int minZoom, maxZoom;

    /**
     * Kind of geometry a placemark holds, which selects the field PlacemarkGeometry fills and the
     * draw path onDraw takes.
     */
    public enum GeoType {
		POINT(1),
		LINESTRING(2),
		POLYGON(3),
		MULTIPLE(4);
    	
		private int value;
		
		private GeoType(int value){
			this.value = value;
		}
    };
	
    /**
     * One placemark. Only the member that matches type is expected to be set; MULTIPLE keeps its
     * parts as GeoPoint, GeoLineString or GeoPolygon objects in multiGeometry, in document order.
     */
    private class PlacemarkGeometry {
    	GeoType type;
    	PlacemarkStyle style;
    	String name, description;
    	GeoPoint point;
    	GeoLineString lineString;
    	GeoPolygon polygon;        	
    	ArrayList<Object> multiGeometry;
    }
    
    private class GeoPoint {
    	String coordinateString;
    	ArrayList<LatLon> coordinates;
    }
    
    private class GeoLineString {
    	String coordinateString;
    	ArrayList<LatLon> coordinateList;
    }
    
    /**
     * The outer ring plus any inner rings. Both inner lists stay null until the first inner ring
     * is parsed, and they grow in step.
     */
    private class GeoPolygon {
    	String coordinateOuterString;
    	ArrayList<LatLon> coordinateOuterList;
    	ArrayList<String> coordinateInnerStringList;
    	ArrayList<ArrayList<LatLon>> coordinateInnerList;
    }
    
    /**
     * One KML Style. Colour strings hold aarrggbb hex after parseColorKMLtoRGB; numeric fields are
     * 0 when absent, and the draw methods read 0 as use the default.
     */
    private class PlacemarkStyle {
    	String id;
    	String iconStyle_color;
    	float iconStyle_scale;
    	String iconStyle_href; 
    	String labelStyle_color;
    	float labelStyle_scale;
    	String lineStyle_color;
    	float lineStyle_width;
    	String polyStyle_color;
    	String polyStyle_colormode;
    }
    
    /**
     * Reads the file on the calling thread and parses it in the background. If the read yields
     * null, the StringReader inside the parse fails within its catch, geometryList stays null and
     * the layer draws nothing.
     */
    public KMLLayer(Activity activity, File kmlFile, int min, int max) {
        super();
        this.activity = activity;
        this.minZoom = min;
        this.maxZoom = max;
        KML_String = getKmlFromFile(kmlFile);
        new Thread(new Runnable() {
			public void run() {
        		parseKMLobject();
			}
        }).start();
    }
    
    /**
     * Takes KML text directly; null or empty text starts no parse, so the layer stays empty.
     */
    public KMLLayer(Activity activity, String kml_string, int min, int max) {
        super();
    	this.activity = activity;
    	this.KML_String = kml_string;
        this.minZoom = min;
        this.maxZoom = max;
    	if(KML_String != null && !KML_String.equalsIgnoreCase("")) {
    	       new Thread(new Runnable() {
   		        	public void run() {
   		        		parseKMLobject();
   		        	}
   	        }).start();
    	}
    }
    
    /**
     * Parses KML_String with a namespace-aware SAX reader on a further thread and stores the
     * handler's list. Any exception is printed and leaves geometryList unchanged.
     */
    private void parseKMLobject(){//Parsing KML strings
    	new Thread(new Runnable() {
    		public void run() {
            	try {
        	        SAXParserFactory spf = SAXParserFactory.newInstance();
        	        // the handler matches local names, which a parser gives only when namespace aware
        	        spf.setNamespaceAware(true);
			        SAXParser sp = spf.newSAXParser();
			        XMLReader xr = sp.getXMLReader();
			        // never load external entities
			        xr.setEntityResolver(new EntityResolver() {
			            public InputSource resolveEntity(String publicId, String systemId) {
			                return new InputSource(new StringReader(""));
			            }
			        });
			        ParseKMLGeometry parsekml = new ParseKMLGeometry();
			        xr.setContentHandler(parsekml);
			        xr.parse(new InputSource(new StringReader(KML_String)));
			        // The list is assigned only after the whole document is parsed, so onDraw
			        // never sees a half-built list.
			        geometryList = parsekml.getResponse();
			        // Reversed so the first placemark in the file is drawn last and ends up on top
			        // of later ones.
			        Collections.reverse(geometryList);
            	} catch (Exception e) {
            		System.out.println("[ERROR] SAX paser KML>" + e.getMessage());
            	}
  		    }
         	}).start();
    }
    
    /**
     * Opens a dialog with the name and HTML description of the first drawn point whose marker box
     * holds the tap. It returns true only in that case; taps on lines and polygons, or taps made
     * before any pin bitmap exists, fall through to false.
     */
    @Override
    public boolean onSingleTap(PointF point, RotatedTileBox tileBox) {
        if (showingOnMapList != null && showingOnMapList.size() > 0) {
            if(markerIcon != null) {
                for (PlacemarkGeometry item : showingOnMapList) {
                    if (item.type == GeoType.POINT) {
                        // A point's position is the first coordinate parsed for it.
                        LatLon latlon = item.point.coordinates.get(0);
                        // The hit box has the size of markerIcon, placed with its bottom centre on
                        // the point.
                        Rect drawRect = new Rect(0, 0, markerIcon.getWidth(), markerIcon.getHeight());
                        int pX = (int) (point.x - tileBox.getPixXFromLatLon(latlon.getLatitude(), latlon.getLongitude()));
                        int pY = (int) (point.y - tileBox.getPixYFromLatLon(latlon.getLatitude(), latlon.getLongitude()));
                        // Shifts the tap into the box's own coordinates. Example: a 30x40 icon at
                        // (100,200) and a tap at (95,180) give pX = -5+15 = 10 and pY = -20+40 =
                        // 20, which lies inside (0,0,30,40).
                        pX += drawRect.width() / 2;
                        pY += drawRect.height();
                        if (drawRect.contains(pX, pY)) {
                            TextView tv = new TextView(activity);
                            tv.setPadding(5, 5, 5, 15);
                            tv.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
                            tv.setTextColor(activity.getResources().getColor(android.R.color.black));
                            // The description is rendered as HTML, since KML descriptions often
                            // carry markup; a missing one shows empty text.
                            tv.setText(item.description != null ? Html.fromHtml(item.description) : "");
                            AlertDialog dialog = new AlertDialog.Builder(activity)
                                    .setTitle(item.name)
                                    .setView(tv)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                            return true;
                        }
                    } else if (item.type == GeoType.LINESTRING) {
                        //do nothing
                    } else if (item.type == GeoType.POLYGON) {
                        //do nothing
                    }
                }
            }
        }
        return false;
    }

	/**
	 * Keeps the map view, whose zoom, rotation, resources and refresh are used while drawing.
	 */
	@Override
    public void initLayer(SamMapTileView view) {
       this.view = view;
    }

	/**
	 * Draws every parsed placemark when the zoom is within range, routing each geometry kind to
	 * its prepare method, which takes colours from the placemark's style.
	 */
	@Override
    public void onDraw(Canvas canvas, RotatedTileBox tileBox, DrawSettings settings) {
		// Cleared first so that a frame skipped for zoom leaves nothing tappable.
		showingOnMapList.clear();
		// With minZoom 10 and maxZoom 16, zoom 17 or 9 draws nothing, while 10 and 16 both draw.
		if((view.getZoom() > maxZoom) || (view.getZoom() < minZoom)) return;
        if(geometryList != null && geometryList.size() > 0) {
            for (PlacemarkGeometry overlay : geometryList) {
            	if(overlay.type == GeoType.POINT) {
                    prepareDrawPoint(canvas, overlay.point, overlay.style, tileBox);
                    // Every POINT placemark is added, whether or not drawPoint found it inside the
                    // visible bounds.
                    showingOnMapList.add(overlay);
                } else if(overlay.type == GeoType.LINESTRING) {
                    prepareDrawline(canvas, overlay.lineString, overlay.style, tileBox);
                } else if(overlay.type == GeoType.POLYGON) {
                    prepareDrawPolygon(canvas, overlay.polygon, overlay.style, tileBox);
                } else if(overlay.type == GeoType.MULTIPLE) {
            		// Parts of a multi-geometry all share the placemark's single style.
            		for (Object geo : overlay.multiGeometry) {
            			if (geo instanceof GeoPoint) {
                            prepareDrawPoint(canvas, (GeoPoint)geo, overlay.style, tileBox);
                        } else if (geo instanceof GeoLineString) {
                            prepareDrawline(canvas, (GeoLineString)geo, overlay.style, tileBox);
                        } else if (geo instanceof GeoPolygon) {
                            prepareDrawPolygon(canvas, (GeoPolygon)geo, overlay.style, tileBox);
                        }
            		}
            	}
            }
        }
    }

    @Override
    public void populateObjectContextMenu(Object o, ContextMenuAdapter adapter) {

    }

    @Override
    public void destroyLayer() {

    }
	
	@Override
	public boolean drawInScreenPixels() {
		return false;
	}
	
	
	/**
	 * Converts the icon style into drawPoint arguments. Example: iconStyle_color "7fff0000" gives
	 * colour #ff0000 and alpha 0x7f = 127; with no style the colour is 0 (no tint), the alpha 255
	 * and the scale 0 (unscaled).
	 */
	private void prepareDrawPoint(Canvas canvas, GeoPoint geo, PlacemarkStyle style, RotatedTileBox tileBox) {
		// substring(2) drops the alpha pair, so Color.parseColor gets six rrggbb digits and
		// returns an opaque colour.
		final int color = style != null ? (style.iconStyle_color != null ? Color.parseColor("#" + style.iconStyle_color.substring(2)) : 0) : 0;
		// The first two hex digits carry the alpha on their own.
		final int alpha = style != null ? (style.iconStyle_color != null ? hexStringToInt(style.iconStyle_color.substring(0, 2)) : opacity) : opacity;
		final float scale = style != null ? (style.iconStyle_scale != 0 ? style.iconStyle_scale : 0) : 0;
		drawPoint(canvas, geo.coordinates.get(0), (style != null ? style.iconStyle_href : null), alpha, color, scale, tileBox);
	}
	
	/**
	 * Line colour and alpha come from lineStyle_color, and the width falls back to 5 pixels when
	 * no style or a zero width is given.
	 */
	private void prepareDrawline(Canvas canvas, GeoLineString geo, PlacemarkStyle style, RotatedTileBox tileBox) {
		final int color = style != null ? (style.lineStyle_color != null ? Color.parseColor("#" + style.lineStyle_color.substring(2)) : linecolor) : linecolor;
		final float width = style != null ? (style.lineStyle_width != 0 ? style.lineStyle_width : 5) : 5;
		final int alpha = style != null ? (style.lineStyle_color != null ? hexStringToInt(style.lineStyle_color.substring(0, 2)) : opacity) : opacity;
		drawLine(canvas, geo.coordinateList, color, width, alpha, tileBox);
	}
	
	/**
	 * The stroke takes its colour and width from the line style, while the fill takes its colour
	 * from the poly style; the alpha comes only from the poly colour and is applied only to the
	 * fill.
	 */
	private void prepareDrawPolygon(Canvas canvas, GeoPolygon geo, PlacemarkStyle style, RotatedTileBox tileBox) {
		final int color = style != null ? (style.lineStyle_color != null ? Color.parseColor("#" + style.lineStyle_color.substring(2)) : linecolor) : linecolor;
		final int fillcolor = style != null ? (style.polyStyle_color != null ? Color.parseColor("#" + style.polyStyle_color.substring(2)) : polycolor) : polycolor;
		final float width = style != null ? (style.lineStyle_width != 0 ? style.lineStyle_width : 5) : 5;
		final int alpha = style != null ? (style.polyStyle_color != null ? hexStringToInt(style.polyStyle_color.substring(0, 2)) : opacity) : opacity;
		drawPolygon(canvas, geo.coordinateOuterList, geo.coordinateInnerList, color, fillcolor, width, alpha, tileBox);
	}
	
	/**
	 * Draws the pin for one coordinate if it lies strictly inside the tile box's lat/lon bounds
	 * and alpha is positive; a point on the boundary is skipped.
	 */
	private void drawPoint(Canvas canvas, LatLon latlon, String iconUrl, int alpha, int color, float scale, RotatedTileBox tileBox) {
		//Set bound lanlon
		if(latlon.getLatitude() < tileBox.getLatLonBounds().top && latlon.getLatitude() > tileBox.getLatLonBounds().bottom 
				&& latlon.getLongitude() > tileBox.getLatLonBounds().left && latlon.getLongitude() < tileBox.getLatLonBounds().right
				&& alpha > 0) {
			fPaint = new Paint();
	        fPaint.setAntiAlias(true);
	        fPaint.setFilterBitmap(true);
	        fPaint.setDither(true);
	        // alpha is always positive here because of the guard above, so opacity is never
	        // chosen.
	        fPaint.setAlpha(alpha <= 0 ? this.opacity : alpha);
	        if(color != 0) fPaint.setColor(color);

	        //Bitmap
			if (iconUrl != null) // first look the icon
				markerIcon = getPinBitmap(iconUrl, scale);
			if (markerIcon == null) // set default pin icon
				markerIcon = BitmapFactory.decodeResource(view.getResources(), R.drawable.pin_green);

			// calculate pixel location of point on map
			int marginX = markerIcon.getWidth() / 3;
	        int marginY = markerIcon.getHeight();
			int x = tileBox.getPixXFromLonNoRot(latlon.getLongitude());
			int y = tileBox.getPixYFromLatNoRot(latlon.getLatitude());
			
			// draw on screen
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
	        // Counter-rotates around the point so the pin stays upright when the map is rotated;
	        // save and restore keep the rotation from reaching later drawing.
	        canvas.rotate(-view.getRotate(), x, y);
			canvas.drawBitmap(markerIcon, x - marginX, y - marginY, fPaint);
			canvas.restore();
		}
	}
	
	/**
	 * Strokes a polyline through the points in order if at least one vertex lies inside the
	 * visible bounds.
	 */
	private void drawLine(Canvas canvas, ArrayList<LatLon> list, int color, float width, int alpha, RotatedTileBox tileBox) {
		//Set bound lanlon
		boolean isBound = false;
		// Only vertices are tested, so a line whose vertices all lie outside the bounds is not
		// drawn even if one of its segments crosses the view.
		for(LatLon nextLatlon : list) {
			if(nextLatlon.getLatitude() < tileBox.getLatLonBounds().top && nextLatlon.getLatitude() > tileBox.getLatLonBounds().bottom 
					&& nextLatlon.getLongitude() > tileBox.getLatLonBounds().left && nextLatlon.getLongitude() < tileBox.getLatLonBounds().right) {
				isBound = true;
				break;
			}
		}
		// An empty list also returns here, so list.get(0) below always has an element.
		if(!isBound) return;
		
		sPaint = new Paint();
		sPaint.setDither(true);
        sPaint.setAntiAlias(true);
        sPaint.setColor(color);
        sPaint.setStyle(Paint.Style.STROKE);
        sPaint.setStrokeJoin(Paint.Join.ROUND);
        sPaint.setStrokeCap(Paint.Cap.ROUND);
        // setAlpha follows setColor because setColor replaces the alpha as well.
        sPaint.setAlpha(alpha <= 0 ? this.opacity : alpha);
        sPaint.setStrokeWidth(width);
		path = new Path();
		// The loop also draws to the first point again, which adds only a zero-length segment.
		path.moveTo(tileBox.getPixXFromLonNoRot(list.get(0).getLongitude()), tileBox.getPixYFromLatNoRot(list.get(0).getLatitude()));
		for(LatLon nextLatlon : list){
			path.lineTo(tileBox.getPixXFromLonNoRot(nextLatlon.getLongitude()), tileBox.getPixYFromLatNoRot(nextLatlon.getLatitude()));
	    }
		// draw on screen
		canvas.drawPath(path, sPaint);
	}
	
	/**
	 * Draws the outer ring and its holes as one path: a stroke first, then a fill on top. It is
	 * skipped unless some vertex of any ring lies inside the visible bounds.
	 */
	private void drawPolygon(Canvas canvas, ArrayList<LatLon> outer, ArrayList<ArrayList<LatLon>> inner, int color, int fillColor, float width, int alpha, RotatedTileBox tileBox) {
		
		//Set bound lanlon
		boolean isBound = false;
		for(LatLon nextLatlon : outer) {
			if(nextLatlon.getLatitude() < tileBox.getLatLonBounds().top && nextLatlon.getLatitude() > tileBox.getLatLonBounds().bottom 
					&& nextLatlon.getLongitude() > tileBox.getLatLonBounds().left && nextLatlon.getLongitude() < tileBox.getLatLonBounds().right) {
				isBound = true;
				break;
			}
		}
		// Inner rings are checked only when no outer vertex was inside.
		if(!isBound && inner != null) {
			for (ArrayList<LatLon> nextinner : inner) {
				for (LatLon nextLatlon : nextinner) {
					if (nextLatlon.getLatitude() < tileBox.getLatLonBounds().top && nextLatlon.getLatitude() > tileBox.getLatLonBounds().bottom
							&& nextLatlon.getLongitude() > tileBox.getLatLonBounds().left && nextLatlon.getLongitude() < tileBox.getLatLonBounds().right) {
						isBound = true;
						break;
					}
				}
				if(isBound) break;
			}
		}
		if(!isBound) return;
		
        //set stroke
		sPaint = new Paint();
		sPaint.setDither(true);
        sPaint.setAntiAlias(true);
        sPaint.setColor(color);
        sPaint.setStyle(Paint.Style.STROKE);
        sPaint.setStrokeJoin(Paint.Join.ROUND);
        sPaint.setStrokeCap(Paint.Cap.ROUND);
        sPaint.setStrokeWidth(width);
        //set fill color
        fPaint = new Paint();
        fPaint.setStyle(Paint.Style.FILL);
        fPaint.setColor(fillColor);
        fPaint.setAlpha(alpha <= 0 ? this.opacity : alpha);
       
        // draw on screen
        path = new Path();
        // Even-odd filling leaves the area inside each inner ring unpainted, which turns inner
        // rings into holes without any winding rules.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(tileBox.getPixXFromLonNoRot(outer.get(0).getLongitude()), tileBox.getPixYFromLatNoRot(outer.get(0).getLatitude()));
        for(LatLon nextLatlon : outer){
        	path.lineTo(tileBox.getPixXFromLonNoRot(nextLatlon.getLongitude()), tileBox.getPixYFromLatNoRot(nextLatlon.getLatitude()));
        }
        // Closes the ring back to its first vertex whether or not the KML repeats it.
        path.lineTo(tileBox.getPixXFromLonNoRot(outer.get(0).getLongitude()), tileBox.getPixYFromLatNoRot(outer.get(0).getLatitude()));
        
        if(inner != null) {
        	for(ArrayList<LatLon> nextinner : inner){
        		// Each inner ring starts a new subpath, so no connecting line joins it to the
        		// outer ring.
        		path.moveTo(tileBox.getPixXFromLonNoRot(nextinner.get(0).getLongitude()), tileBox.getPixYFromLatNoRot(nextinner.get(0).getLatitude()));
        		for(LatLon nextLatlon : nextinner){
        			path.lineTo(tileBox.getPixXFromLonNoRot(nextLatlon.getLongitude()), tileBox.getPixYFromLatNoRot(nextLatlon.getLatitude()));
                }
        		path.lineTo(tileBox.getPixXFromLonNoRot(nextinner.get(0).getLongitude()), tileBox.getPixYFromLatNoRot(nextinner.get(0).getLatitude()));
        	}
        }
		// The fill is drawn after the stroke and covers its inner half.
		canvas.drawPath(path, sPaint);
		canvas.drawPath(path, fPaint);
	}
	
	//HEX String to Integer
	private int hexStringToInt(String value){
		// Parses a hex pair, for example "7f" gives 127 and "ff" gives 255; a non-hex string
		// throws NumberFormatException.
		return Integer.parseInt(value, 16);
	}
	
	/**
	 * Reorders KML's aabbggrr colour to aarrggbb for Android.
	 */
	private String parseColorKMLtoRGB(String kmlcolor) {
		// Example: "7f0000ff" becomes "7f" + "ff" + "00" + "00" = "7fff0000", which is red at
		// alpha 0x7f. The input needs at least eight characters.
		return kmlcolor.substring(0,2) + kmlcolor.substring(6) + kmlcolor.substring(4,6) + kmlcolor.substring(2,4);
	}
	
	/**
	 * SAX handler that builds PlacemarkGeometry records in one pass. startElement opens objects
	 * and sets context flags, characters collects text, and endElement stores that text into
	 * whatever the flags say is open.
	 */
	private class ParseKMLGeometry extends DefaultHandler {
		
        private ArrayList<PlacemarkGeometry> response = new ArrayList<PlacemarkGeometry>();
        
        private PlacemarkGeometry placemarkGeometry;
        private HashMap<String, PlacemarkStyle> placemarkStyleHash = new HashMap<String, PlacemarkStyle>();
    	private PlacemarkStyle placemarkStyle;
    	private GeoPoint geoPoint;
    	private GeoLineString geoLineString;
    	private GeoPolygon geoPolygon;
    	private ArrayList<Object> multiGeoList;
    	
    	/**
    	 * Text of the current element only; it is emptied on every start tag, so at an end tag it
    	 * holds the text since the last start tag.
    	 */
    	private StringBuffer buffer = new StringBuffer();
    	/**
    	 * These persist across elements and placemarks, so a geometry takes the most recent name,
    	 * description and styleUrl seen before its start tag.
    	 */
    	private String name, styUrl, description;
    	private boolean isIconStyle = false;
    	private boolean isLabelStyle = false;
    	private boolean isLineStyle = false;
    	private boolean isPolyStyle = false;
    	
    	/**
    	 * Context flags: set by the start tag and cleared by the matching end tag, so nested
    	 * elements of the same kind are not tracked.
    	 */
    	private boolean isPlacemark = false;
    	private boolean isGeoPoint = false;
    	private boolean isGeoLineString = false;
    	private boolean isGeoPolygon = false;
    	private boolean isMultiGeometry = false;
    	private boolean isOuterCoorPolygon = false;
    	private boolean isInnerCoorPolygon = false;
    	
		public ParseKMLGeometry() {

		}
		
		public ArrayList<PlacemarkGeometry> getResponse() {
			return response;
		}
		
		/**
		 * SAX may deliver one text node in several chunks, so they are appended, never assigned.
		 */
		public void characters(char[] ch, int start, int length) throws SAXException {
	        buffer.append(ch, start, length);
		}
		
		/**
		 * Starts new objects and sets flags. Geometry start tags copy the current name,
		 * description and style into the placemark, so these child elements must come before the
		 * geometry in the KML for it to receive them.
		 */
		public void startElement(String namespaceURI, String lName,String qName, Attributes attr) throws SAXException {
	        // Resetting here drops whitespace and text that came before the child element, keeping
	        // container text out of leaf values.
	        buffer.setLength(0);
			
	    	// Clears geometry left from the previous placemark so that it cannot be attached to
	    	// this one.
	    	if (lName.equalsIgnoreCase("Placemark")) {
	    		isPlacemark = true;
	    		geoPoint = null;
	    		geoLineString = null;
	    		geoPolygon = null;
	    		multiGeoList = null;
	            placemarkGeometry = new PlacemarkGeometry();
	        } else if (lName.equalsIgnoreCase("Point")) {
	    		isGeoPoint = true;
	        	// Inside a MultiGeometry the placemark keeps its MULTIPLE type, and the new
	        	// geometry is only collected.
	        	if (!isMultiGeometry) {
	        		// Inside a MultiGeometry the placemark stays MULTIPLE and draws all its children.
	        		placemarkGeometry.type = GeoType.POINT;
	        		placemarkGeometry.style = placemarkStyleHash.get(styUrl);
	            	placemarkGeometry.name = name;
	                placemarkGeometry.description = description;
	        	}
	            geoPoint = new GeoPoint();
	        } else if (lName.equalsIgnoreCase("LineString")) {
	        	isGeoLineString = true;
	        	if(!isMultiGeometry) {
	        		placemarkGeometry.type = GeoType.LINESTRING;
	        		placemarkGeometry.style = placemarkStyleHash.get(styUrl);
		            placemarkGeometry.name = name;
		            placemarkGeometry.description = description;
	        	}
	            geoLineString = new GeoLineString();
	        } else if (lName.equalsIgnoreCase("Polygon")) {
	        	isGeoPolygon = true;
	        	if(!isMultiGeometry) {
	        		placemarkGeometry.type = GeoType.POLYGON;
	        		placemarkGeometry.style = placemarkStyleHash.get(styUrl);
		            placemarkGeometry.name = name;
		            placemarkGeometry.description = description;
	        	}
	            geoPolygon = new GeoPolygon();
	        } else if (lName.equalsIgnoreCase("MultiGeometry")) {
	        	isMultiGeometry = true;
	        	placemarkGeometry.type = GeoType.MULTIPLE;
	        	// An inline Style or styleUrl already set on the placemark wins over the shared
	        	// style lookup.
	        	if(placemarkGeometry.style == null) placemarkGeometry.style = placemarkStyleHash.get(styUrl);//check MultiGeometry inside Placemark
	        	placemarkGeometry.name = name;
	            placemarkGeometry.description = description;
	            multiGeoList = new ArrayList<Object>(); 
	        } else if (lName.equalsIgnoreCase("outerBoundaryIs")) {
            	isOuterCoorPolygon = true;
	        } else if (lName.equalsIgnoreCase("innerBoundaryIs")) {
            	isInnerCoorPolygon = true;
	        } else if (lName.equalsIgnoreCase("Style")) {
	        	placemarkStyle = new PlacemarkStyle();
	        	placemarkStyle.id = attr.getValue("id");
	        } else if (lName.equalsIgnoreCase("IconStyle")) {
	        	isIconStyle = true;
	        } else if (lName.equalsIgnoreCase("LabelStyle")) {
	        	isLabelStyle = true;
	        } else if (lName.equalsIgnoreCase("LineStyle")) {
	        	isLineStyle = true;
	        } else if (lName.equalsIgnoreCase("PolyStyle")) {
	        	isPolyStyle = true;
	        }
	      }

	      /**
	       * Stores finished text and closes objects. A coordinates element goes to the innermost
	       * open geometry as chosen by the flags, and a Style goes either to the current placemark
	       * or into the shared lookup.
	       */
	      public void endElement(String namespaceURI, String lName, String qName) throws SAXException {
	    	if (lName.equalsIgnoreCase("Placemark")) {
            	placemarkGeometry.point = geoPoint;
            	placemarkGeometry.lineString = geoLineString;
            	placemarkGeometry.polygon = geoPolygon;
            	placemarkGeometry.multiGeometry = multiGeoList;
	        	// Placemarks with no recognised geometry never set type and are dropped here.
	        	if (placemarkGeometry.type != null)
	        		response.add(placemarkGeometry);
            	isPlacemark = false;
            } else if (lName.equalsIgnoreCase("Point")) {
            	isGeoPoint = false;
            	if(isMultiGeometry) multiGeoList.add(geoPoint);
            } else if (lName.equalsIgnoreCase("LineString")) {
            	isGeoLineString = false;
            	if(isMultiGeometry) multiGeoList.add(geoLineString);
            } else if (lName.equalsIgnoreCase("Polygon")) {
            	isGeoPolygon = false;
            	if(isMultiGeometry) multiGeoList.add(geoPolygon);
            } else if (lName.equalsIgnoreCase("MultiGeometry")) {
            	isMultiGeometry = false;
            } else if (lName.equalsIgnoreCase("coordinates")) {
            	if(isGeoPoint) {
            		geoPoint.coordinateString = buffer.toString();
            		geoPoint.coordinates = stringCoordinatesToList(geoPoint.coordinateString);
            	}else if(isGeoLineString){
            		geoLineString.coordinateString = buffer.toString();
            		geoLineString.coordinateList = stringCoordinatesToList(geoLineString.coordinateString);
            	}else if(isGeoPolygon) {
            		if(isOuterCoorPolygon) {
		        		geoPolygon.coordinateOuterString = buffer.toString();
		        		geoPolygon.coordinateOuterList = stringCoordinatesToList(geoPolygon.coordinateOuterString); 
		        	}else if(isInnerCoorPolygon) {
		        		// Inner ring lists are created lazily and receive one entry per
		        		// innerBoundaryIs coordinates element.
		        		if(geoPolygon.coordinateInnerStringList == null) geoPolygon.coordinateInnerStringList = new ArrayList<String>();
		        		geoPolygon.coordinateInnerStringList.add(buffer.toString());
		        		if(geoPolygon.coordinateInnerList == null) geoPolygon.coordinateInnerList = new ArrayList<ArrayList<LatLon>>();
		        		geoPolygon.coordinateInnerList.add(stringCoordinatesToList(buffer.toString())); 
		        	}
            	}
            } else if (lName.equalsIgnoreCase("outerBoundaryIs")){
            	isOuterCoorPolygon = false;
            } else if (lName.equalsIgnoreCase("innerBoundaryIs")){
            	isInnerCoorPolygon = false;
	        }  else if (lName.equalsIgnoreCase("styleUrl")) {
            	// Style references are local "#id" values; removing "#" turns "#red" into the key
            	// "red" used by the style lookup.
            	styUrl = buffer.toString();
            	styUrl = styUrl.replace("#", "");
            	// A styleUrl outside a Placemark (a StyleMap's) styles no placemark.
            	if (isPlacemark) placemarkGeometry.style = placemarkStyleHash.get(styUrl);
	        } else if (lName.equalsIgnoreCase("Style")) {
	        	// A Style inside a Placemark belongs to it alone; one outside is stored under its
	        	// id, and a later Style with the same id replaces it.
	        	if(isPlacemark){
	        		placemarkGeometry.style = placemarkStyle;
	        	}else	placemarkStyleHash.put(placemarkStyle.id, placemarkStyle);
	        } else if (lName.equalsIgnoreCase("href")) {
            	placemarkStyle.iconStyle_href = buffer.toString();
	        } else if (lName.equalsIgnoreCase("IconStyle")) {
	        	isIconStyle = false;
	        } else if (lName.equalsIgnoreCase("LabelStyle")) {
	        	isLabelStyle = false;
	        } else if (lName.equalsIgnoreCase("LineStyle")) {
	        	isLineStyle = false;
	        } else if (lName.equalsIgnoreCase("PolyStyle")) {
	        	isPolyStyle = false;
	        } else if (lName.equalsIgnoreCase("width")) {
	        	if(isLineStyle) placemarkStyle.lineStyle_width = Float.parseFloat(buffer.toString());
	        } else if (lName.equalsIgnoreCase("color")) {
	        	// The colour goes to whichever sub-style element is open; a colour outside all
	        	// four is ignored.
	        	if(isIconStyle) {
	        		placemarkStyle.iconStyle_color = parseColorKMLtoRGB(buffer.toString());
	        	} else if(isLabelStyle) {
	        		placemarkStyle.labelStyle_color = parseColorKMLtoRGB(buffer.toString());
	        	} else if(isLineStyle) {
	        		placemarkStyle.lineStyle_color = parseColorKMLtoRGB(buffer.toString());
	        	} else if(isPolyStyle) {
	        		placemarkStyle.polyStyle_color = parseColorKMLtoRGB(buffer.toString());
	        	}
	        } else if (lName.equalsIgnoreCase("scale")) {
	        	if(isIconStyle) {
	        		placemarkStyle.iconStyle_scale = Float.parseFloat(buffer.toString());
	        	} else if(isLabelStyle) {
	        		placemarkStyle.labelStyle_scale = Float.parseFloat(buffer.toString());
	        	}
	        } else if (lName.equalsIgnoreCase("colorMode")) {
	        	if(isPolyStyle) {
	        		placemarkStyle.polyStyle_colormode =buffer.toString();
	        	}
	        } else if (lName.equalsIgnoreCase("name")){
	        	name = buffer.toString();
	        } else if (lName.equalsIgnoreCase("description")){
	        	description = buffer.toString();
	        }
	    }
	      
	      private ArrayList<LatLon> stringCoordinatesToList(String coordinates) {
	    	  // KML lists points as "lon,lat[,alt]" separated by spaces, so index 1 is latitude
	    	  // and index 0 is longitude. Example: "10.5,52.1,0 10.6,52.2,0" gives LatLon(52.1,
	    	  // 10.5) and LatLon(52.2, 10.6). Any run of spaces, tabs or line breaks splits tokens.
	    	  // Tokens with fewer than two parts are skipped. A bad number ends the loop but keeps
	    	  // the points parsed before it.
	    	  String[] coordinate = coordinates.trim().split("\\s+");
	    	  ArrayList<LatLon> latlonList = new ArrayList<LatLon>();
	    	  try {
		    	  for (int i = 0; i < coordinate.length; i++) {
		    		  String[] lnglat = coordinate[i].split(",");
		    		  if(lnglat.length >= 2) {
			    		  latlonList.add(new LatLon(Double.parseDouble(lnglat[1]), Double.parseDouble(lnglat[0])));
		    		  }
		    	  }
	    	  } catch (NumberFormatException e) {
	    	  }
	    	  return latlonList;
	      }
	}

	/**
	 * Reads a KML file from the app's assets in the same way as getKmlFromFile: lines are rejoined
	 * with '\n', and the result is null for empty content or any read error.
	 */
	public String getKmlAsset(Activity act, String FileName) {
        try {
			InputStream inputStream = act.getAssets().open(FileName);
			BufferedReader myReader = new BufferedReader(new InputStreamReader(inputStream));
			String strLine = null;
			// available() only sizes the builder's starting capacity; the loop reads to the end
			// regardless.
			StringBuilder content = new StringBuilder(inputStream.available());
			while ((strLine = myReader.readLine()) != null) {
				content.append(strLine).append('\n');
			}
			myReader.close();
			inputStream.close();
			// An empty asset returns null, the same as an error does.
			if(!content.toString().equalsIgnoreCase("")) {
				return content.toString();
			}
        } catch (Exception e) {
        	e.printStackTrace();
        } catch (OutOfMemoryError e) {
        	e.printStackTrace();
        }    
        return null;
    }
    
    public String getKmlFromFile(File file) {
    	if (file.exists()) {
			try {
				InputStream inputStream = new FileInputStream(file);
				BufferedReader myReader = new BufferedReader(new InputStreamReader(inputStream));
				String strLine = null;
				StringBuilder content = new StringBuilder(inputStream.available());
				// readLine strips line breaks, so each line gets its own back: coordinate tuples may
				// be parted by them. The result is null for a missing file, an empty file or any
				// read error.
				while ((strLine = myReader.readLine()) != null) {
					content.append(strLine).append('\n');
				}
				myReader.close();
				inputStream.close();
				if (!content.toString().equalsIgnoreCase("")) {
					return content.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
    	return null;
    }
	
	private Bitmap getPinBitmap(final String url, final float scale) {
		Bitmap bmp = null;
		// The cache is keyed by URL only, so the scale used on the first request for a URL applies
		// to every later use. The URL is entered at once, so it is fetched once, off the UI thread
		// that draws; until the icon arrives (or if it fails) the default pin shows. The download
		// only sets the value of that key, so the map's structure changes on this thread alone.
		if (hashPinBitmap.containsKey(url))
			bmp = hashPinBitmap.get(url);
		else {
			hashPinBitmap.put(url, null);
			new Thread(new Runnable() {
				public void run() {
					if (downloadBitmap(url, scale) != null) view.refreshMap();
				}
			}).start();
		}
		return bmp;
	}
	
	/**
	 * Fetches and decodes an icon, scales it when scale is positive, stores it in the cache and
	 * returns it; on any failure it returns null.
	 */
	private Bitmap downloadBitmap(String url, float scale) {
		URL myFileUrl;
		Bitmap bmp = null; 
		try {
			myFileUrl = new URL(url);
			System.out.println("[Bitmap] URL: " + url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bmp;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// getContentLength is -1 when the server gives no length, and such responses produce
			// no bitmap and return null.
			if (conn.getContentLength() > -1) {
				// RGB_565 has no alpha channel, so any transparency in the icon is lost.
				bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				bmp = BitmapFactory.decodeStream(conn.getInputStream(), null, bitmapOptions);
				// Example: a 32x32 icon at scale 1.5 becomes 48x48; fractional sizes are
				// truncated. A failed decode leaves bmp null, scaling throws and is caught, and
				// null is then stored below.
				if (scale > 0) {
					try {
						bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale),
								(int) (bmp.getHeight() * scale),true);
					} catch (Exception e) {
						e.getMessage();
					}
				}
				// Replaces the pending null entry; when bmp is null the URL stays cached as failed
				// and is not fetched again.
				hashPinBitmap.put(url, bmp);
				return bmp;
			} 
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on I/O errors or unknown length; the cache keeps its null entry, so the default
		// pin is used from then on.
		return null; // certain error
	} 

}
