/*
 * Sends HTTP GET requests to configured services and turns the JSON replies into model objects.
 * getInfoPlaceOnMap builds a query from the map's visible area and a tapped pixel. It runs the
 * query through ServiceRequestTask and blocks on the result, then parseInfoPlace fills an
 * InfoPlace. HttpRequest does the GET and returns the whole body as one string, or whatever was
 * read before a failure. parseMallBuilding turns a building array, with nested floors, into
 * Building objects.
 */
package com.torrovan.sam.engine;

import android.os.AsyncTask;

import com.torrovan.sam.activities.MapActivity;
import com.torrovan.sam.engine.models.Building;
import com.torrovan.sam.engine.models.Floor;
import com.torrovan.sam.engine.models.InfoPlace;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import net.osmand.data.RotatedTileBox;

import org.json.JSONArray;
import org.json.JSONObject;

public class SAMServiceAPI 
{
	/**
	 * @param mActivity
	 * @param x
	 * @param y
	 * @return InfoPlace of the point, or null if the response cannot be parsed
	 */
	public static InfoPlace getInfoPlaceOnMap(MapActivity mActivity,float x,float y,String floor)
	{
		
		RotatedTileBox tileBox = mActivity.getMapView().getCurrentRotatedTileBox();		
		double lt1, ln1, lt2, ln2;
		// The pixel (0, height) is the bottom-left corner and (width, 0) the top-right, giving the
		// two corners of the visible box.
		lt1 = tileBox.getLatFromPixel(0, mActivity.getMapView().getHeight());				
		ln1 = tileBox.getLonFromPixel(0, mActivity.getMapView().getHeight());
		lt2 = tileBox.getLatFromPixel(mActivity.getMapView().getWidth(), 0);
		ln2 = tileBox.getLonFromPixel(mActivity.getMapView().getWidth(), 0);
		
		StringBuilder requestURL = new StringBuilder();
		String result="";
		
		requestURL.append(Configs.getInstance().getInfoPlaceConfig().URL);
		// Adds "&" when the configured URL already has a query string, and "?" otherwise.
		requestURL.append((Configs.getInstance().getInfoPlaceConfig().URL.contains("?"))?"&":"?");
		requestURL.append("id=&");
		// Sent in lon,lat order: the bottom-left longitude and latitude, then the top-right
		// longitude and latitude.
		requestURL.append("bbox="+ln1+","+lt1+","+ln2+","+lt2);
		requestURL.append("&width="+mActivity.getMapView().getWidth());
		requestURL.append("&height="+mActivity.getMapView().getHeight());
		// The tap position is truncated to whole pixels, so 12.9 becomes 12.
		requestURL.append("&x="+(int)x);
		requestURL.append("&y="+(int)y);
		// The floor parameter is added only when a floor is given.
		requestURL.append((floor!=null?("&floor="+floor):""));
		// Sends only the language code of the device locale, such as "en", without the country.
		requestURL.append("&lang="+mActivity.getResources().getConfiguration().locale.getLanguage());

		try 
		{
			// get() blocks the calling thread until the background request ends. On interruption
			// or failure, result stays "".
			result = new ServiceRequestTask().execute(requestURL.toString()).get();
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		} 
		catch (ExecutionException e) 
		{
			e.printStackTrace();
		}
				
		// An empty or non-JSON result makes parseInfoPlace return null.
		return parseInfoPlace(result);
	}
	/**
	 * @param json
	 * uses JSON
	 * @return
	 */
	public static InfoPlace parseInfoPlace(String json)
	{
		InfoPlace infoModel = new InfoPlace();
		try
		{
			JSONObject child;
			JSONObject infoJSON = new JSONObject(json);				
			// Without an "info" object the whole parse fails, and null is returned.
			child = infoJSON.getJSONObject("info");
			
			// Each section has its own try, so a missing section leaves only its fields unset.
			// Fields read before the missing key inside a section stay set.
			try
			{
				JSONObject childItem = child.getJSONObject("house");
				infoModel.setHouseNo(childItem.getString("number"));
				infoModel.setHouseName(childItem.getString("name"));
			}
			catch(Exception e)
			{
				System.out.println(e.getMessage());
			}
			
			try
			{
				JSONObject childItem = child.getJSONObject("address");				
				infoModel.setAddrSubDistr(childItem.getString("subDistrict"));	
				infoModel.setAddrDistr(childItem.getString("district"));
				infoModel.setAddrPovince(childItem.getString("province"));
				infoModel.setAddrPostCode(childItem.getString("postalCode"));
				// Only reached when all four address strings were read, so no partial address is
				// joined.
				infoModel.setAddrConcat(
						infoModel.getAddrSubDistr()+" "
						+infoModel.getAddrDistr()+" "
						+infoModel.getAddrPovince()+" "
						+infoModel.getAddrPostCode()
						);	
			}
			catch(Exception e)
			{
				System.out.println(e.getMessage());
			}
			
			try
			{
				infoModel.setAreaPolice(child.getString("areaPolice"));	
			}
			catch(Exception e)
			{
				System.out.println(e.getMessage());
			}
			
			try
			{
				infoModel.setSeaLevel(child.getString("seaLevel"));
			}
			catch(Exception e)
			{
				System.out.println(e.getMessage());
			}
			
			try
			{
				JSONObject childItem = child.getJSONObject("poi_inBuilding");
				infoModel.setPoiBuildingName(childItem.getString("buildingName"));	
				infoModel.setPoiName(childItem.getString("poiName"));
				infoModel.setPoiBlock(childItem.getString("block"));
				infoModel.setPoiZone(childItem.getString("zone"));
			}
			catch(Exception e)
			{
				System.out.println(e.getMessage());
			}
											
			try
			{
				infoModel.setRoadName(child.getString("road"));						
			}
			catch(Exception e)
			{
				System.out.println(e.getMessage());
			}
			
			try
			{
				infoModel.setRiverName(child.getString("river"));						
			}
			catch(Exception e)
			{
				System.out.println(e.getMessage());
			}
		}
		catch(Exception e)
		{
			System.out.println("[ERROR] parseInfoPlaceJSON"+e.getMessage());
			infoModel = null;
		}		
		return infoModel;
	}
	
	/**
	 * @param json
	 * uses JSON
	 * @return
	 */
	private static ArrayList<Building> parseMallBuilding(String json)
	{
		ArrayList<Building> listOfBuildings = null;
		// Null or empty input returns null without parsing.
		if(json == null || json.equalsIgnoreCase(""))
		{
			listOfBuildings = null;
		}
		else
		{
			try
			{
				// The list exists before parsing starts, so bad JSON later returns the buildings
				// parsed so far, which may be none, rather than null.
				listOfBuildings = new ArrayList<Building>();
				JSONArray buildingArray = new JSONObject(json).getJSONArray("data");
				JSONArray floorArray;
				JSONObject building = null;
				Building boifloorplan;
				Floor boiFloor;
				ArrayList<Floor> boiFloorList;
				// buildingArray loop to get all floor
				for (int i=0;i<buildingArray.length();i++)
				{
					// A missing "building" object or a missing name or coordinate throws to the
					// outer catch, which ends the loop.
					building = buildingArray.getJSONObject(i).getJSONObject("building");
					boifloorplan = new Building();
					boifloorplan.nameTH = building.getString("nameTH");
					boifloorplan.nameEN = building.getString("nameEN");
					boifloorplan.lattitude = building.getDouble("latitude");			
					boifloorplan.longitude = building.getDouble("longitude");
					try
					{
						// Without groupMapID, the field keeps its default value.
						boifloorplan.groupmapID = building.getInt("groupMapID");		
					}
					catch(Exception e)
					{
						// groupMapID is optional
					}
					/**
					 * Capture floor into list; a building without floors keeps a null list
					 */
					boiFloorList = null;					
					try
					{
						// A missing "floors" array leaves floorList null.
						floorArray = building.getJSONArray("floors");
						for(int j=0;j<floorArray.length();j++)
						{
							boiFloor = new Floor();						
							try
							{
								// Each floor field is read on its own, so a missing one leaves
								// only that field unset.
								boiFloor.floorName = floorArray.getJSONObject(j).getString("boiFloorName");		
							}
							catch(Exception e)
							{
							}
							try
							{
								boiFloor.floorID = floorArray.getJSONObject(j).getString("boiFloorID");		
							}
							catch(Exception e)
							{
							}
							
							try
							{
								boiFloor.floorLayerName = floorArray.getJSONObject(j).getString("boiFloorLayerName");		
							}
							catch(Exception e)
							{
							}
							
							// The list is made on the first floor, so an empty floors array also
							// leaves floorList null.
							if(boiFloorList == null)
							{
								boiFloorList = new ArrayList<Floor>();
							}											
							
							boiFloorList.add(boiFloor);
						}
					}
					catch(Exception e)
					{
					}
					boifloorplan.floorList = boiFloorList;
					listOfBuildings.add(boifloorplan);
				}
			}
			catch(Exception e)
			{
				System.out.println("[ERROR]parseMallBuilding>"+e.getMessage());
			}
		}
		return listOfBuildings;
	}	
	
	/**
	 * Runs the GET off the calling thread; params[0] must be the URL string.
	 */
	private static class ServiceRequestTask extends AsyncTask<Object, Void, String>
	{
		@Override
		protected String doInBackground(Object... params) 
		{
			return HttpRequest.request((String) params[0]);            
		}
	}
	private static class HttpRequest
	{
		private static final int HTTP_TIMEOUT = 3000; 	// Millisecond
		/**
		 * Holds the last opened connection, and it is shared by every request.
		 */
		public static HttpURLConnection connection;
		/**
		 * Static, so useTimeout changes the setting for every later request.
		 */
		private static boolean useTimeout = true;
		
		/**
		 * Disconnects the given connection if there is one
		 * @param connection
		 */
		public void disconnect (HttpURLConnection connection)
		{			
			if (connection != null)
			{
				connection.disconnect();
			} 
		}
		
		public void useTimeout(boolean use)
		{
			useTimeout = use;
		}
		
		public static String request(String url)
		{
	        StringBuilder result = new StringBuilder();
			try
			{
		         HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
			     urlConn.setRequestMethod("GET");  
			     urlConn.setUseCaches(false);
			     // When enabled, connecting and each read are limited to HTTP_TIMEOUT, which also
			     // bounds how long getInfoPlaceOnMap blocks.
			     if(useTimeout)
			     {
			    	 // Connecting and each read are limited to 3000 ms.
			    	 urlConn.setConnectTimeout(HTTP_TIMEOUT);
			    	 urlConn.setReadTimeout(HTTP_TIMEOUT);
			     }
			     urlConn.connect();
			     connection = urlConn;
			     
			     InputStream is = urlConn.getInputStream();
			     BufferedReader br = new BufferedReader(new InputStreamReader(is));
			     String line;
			     // readLine drops line breaks, so the lines are joined with no separators; this
			     // does not change the meaning of JSON.
			     while ((line = br.readLine()) != null) 
			     {
			         result.append(line);
			     }
			     			     
			     is.close();
			     br.close();
			}
            catch(Exception e)
            {
	           // On any failure, the text read so far is returned, often an empty string.
	           System.out.println("[DEBUG] Disconnected >"+e.getMessage());
	           e.printStackTrace(); 
            }
			return result.toString();
		}
	}
}
