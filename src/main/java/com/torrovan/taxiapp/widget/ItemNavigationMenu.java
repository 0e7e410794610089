/*
 * Holds navigation menu data for three variants, served through one lazily created shared
 * instance. Each variant has three parallel arrays: titles, icons, and a second icon set. Entries
 * at the same index belong together, so the three arrays of a variant must keep the same length
 * and order. Adding or removing an item in only one of them misaligns every later index. The
 * arrays are public and mutable, so a change made through the instance is seen by every caller of
 * getInstance.
 */
package com.torrovan.taxiapp.widget;

import com.torrovan.taxiapp.R;

public class ItemNavigationMenu {

    /**
     * Stays null until the first getInstance call; later calls reuse this object.
     */
    private static ItemNavigationMenu itemNavigationMenu ;

    /**
     * Eight titles, matched by eight icons in each of the two arrays below. Escaped and literal
     * strings are the same kind of value to Java. The fourth entry is a Latin-script label.
     */
    public String[] aNavMenuTitle_TaxiSmile = {
            "\u0e2b\u0e19\u0e49\u0e32\u0e2b\u0e25\u0e31\u0e01",
            "\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e2a\u0e48\u0e27\u0e19\u0e15\u0e31\u0e27" ,
			"\u0e1b\u0e23\u0e30\u0e27\u0e31\u0e15\u0e34\u0e01\u0e32\u0e23\u0e23\u0e31\u0e1a\u0e07\u0e32\u0e19" ,
            "GSB Pay Merchant" ,
            "เช็คยอด/เติมเครดิต" ,
			"ข่าวสาร/แจ้งเตือน" ,
			"แนะนำเพื่อนแท็กซี่" ,
			"\u0e2d\u0e37\u0e48\u0e19\u0e46"
	};

	/**
	 * Entry i is the icon for title i. The array below holds its counterpart at the same index.
	 */
	public int[] aNavMenuIcons_TaxiSmile = {
            R.drawable.icon_nav_car_white,
            R.drawable.icon_nav_profile_white,
            R.drawable.icon_nav_history_white,
            R.drawable.ico_gsb,
            R.drawable.icon_nav_baht_white,
            R.drawable.icon_nav_nitification_white,
			R.drawable.ico_invite,
            R.drawable.icon_nav_about_white
	};
	public int[] aNavMenuIconsActive_TaxiSmile = {
            R.drawable.icon_nav_car_red,
            R.drawable.icon_nav_profile_red,
            R.drawable.icon_nav_history_red,
            R.drawable.ico_gsb_active,
			R.drawable.icon_nav_baht_red,
            R.drawable.icon_nav_nitification_red,
			R.drawable.ico_invite_active,
            R.drawable.icon_nav_about_red
	};


    /**
     * This variant has 11 entries, matched by 11 icons in each icon array. The seventh and
     * eighth entries share the invite icons.
     */
    public String[] aNavMenuTitle_TaxiBeam = {
            "\u0e2b\u0e19\u0e49\u0e32\u0e2b\u0e25\u0e31\u0e01" ,
			"\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e2a\u0e48\u0e27\u0e19\u0e15\u0e31\u0e27" ,
			"\u0e1b\u0e23\u0e30\u0e27\u0e31\u0e15\u0e34\u0e01\u0e32\u0e23\u0e23\u0e31\u0e1a\u0e07\u0e32\u0e19" ,
			"\u0e40\u0e0a\u0e47\u0e04\u0e22\u0e2d\u0e14/\u0e40\u0e15\u0e34\u0e21\u0e40\u0e04\u0e23\u0e14\u0e34\u0e15" ,
            "\u0e02\u0e48\u0e32\u0e27\u0e2a\u0e32\u0e23/\u0e41\u0e08\u0e49\u0e07\u0e40\u0e15\u0e37\u0e2d\u0e19" ,
            "\u0e41\u0e08\u0e49\u0e07\u0e23\u0e16\u0e40\u0e2a\u0e35\u0e22" ,
            "\u0e41\u0e19\u0e30\u0e19\u0e33\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e19\u0e41\u0e17\u0e47\u0e01\u0e0b\u0e35\u0e48" ,
            "\u0e41\u0e19\u0e30\u0e19\u0e33\u0e1c\u0e39\u0e49\u0e42\u0e14\u0e22\u0e2a\u0e32\u0e23" ,
			"\u0e40\u0e01\u0e35\u0e48\u0e22\u0e27\u0e01\u0e31\u0e1a Taxi-Beam" ,
			"\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d\u0e1c\u0e39\u0e49\u0e1e\u0e31\u0e12\u0e19\u0e32" ,
			"\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32"
	};
	/**
	 * Each icon matches the title at the same index in aNavMenuTitle_TaxiBeam.
	 */
	public int[] aNavMenuIcons_TaxiBeam = {
            R.drawable.ico_choosepassengeractive,
            R.drawable.icon_nav_profile_white,
            R.drawable.icon_nav_history_white,
            R.drawable.icon_nav_baht_white,
			R.drawable.icon_nav_nitification_white ,
			R.drawable.icon_nav_car_white ,
			R.drawable.ico_invite ,
			R.drawable.ico_invite ,
			R.drawable.icon_nav_about_white ,
            R.drawable.ico_contactactive ,
            R.drawable.icon_nav_setting_white ,
	};
	public int[] aNavMenuIconsActive_TaxiBeam = {
            R.drawable.ico_choosepassenger ,
            R.drawable.icon_nav_profile_red ,
            R.drawable.icon_nav_history_red ,
            R.drawable.icon_nav_baht_red ,
			R.drawable.icon_nav_nitification_red ,
			R.drawable.icon_nav_car_red ,
			R.drawable.ico_invite_active ,
			R.drawable.ico_invite_active ,
			R.drawable.icon_nav_about_red ,
            R.drawable.ico_contact ,
            R.drawable.icon_nav_setting_red ,
	};

    /**
     * Six titles, matched by six icons in each array below. They are the same strings as TaxiBeam
     * titles 1, 3, 4, 5, 9 and 10 (counting from 1), and their icons match those positions in both
     * TaxiBeam icon arrays.
     */
    public String[] aNavMenuTitle_TaxiBeamGPS = {
            "\u0e2b\u0e19\u0e49\u0e32\u0e2b\u0e25\u0e31\u0e01" ,
			"\u0e1b\u0e23\u0e30\u0e27\u0e31\u0e15\u0e34\u0e01\u0e32\u0e23\u0e23\u0e31\u0e1a\u0e07\u0e32\u0e19" ,
			"\u0e40\u0e0a\u0e47\u0e04\u0e22\u0e2d\u0e14/\u0e40\u0e15\u0e34\u0e21\u0e40\u0e04\u0e23\u0e14\u0e34\u0e15" ,
            "\u0e02\u0e48\u0e32\u0e27\u0e2a\u0e32\u0e23/\u0e41\u0e08\u0e49\u0e07\u0e40\u0e15\u0e37\u0e2d\u0e19" ,
            "\u0e40\u0e01\u0e35\u0e48\u0e22\u0e27\u0e01\u0e31\u0e1a Taxi-Beam",
            "\u0e15\u0e34\u0e14\u0e15\u0e48\u0e2d\u0e1c\u0e39\u0e49\u0e1e\u0e31\u0e12\u0e19\u0e32"
    };
	public int[] aNavMenuIcons_TaxiBeamGPS = {
            R.drawable.ico_choosepassengeractive ,
            R.drawable.icon_nav_history_white,
            R.drawable.icon_nav_baht_white,
			R.drawable.icon_nav_nitification_white,
            R.drawable.icon_nav_about_white ,
            R.drawable.ico_contactactive
    };
	public int[] aNavMenuIconsActive_TaxiBeamGPS = {
            R.drawable.ico_choosepassenger ,
            R.drawable.icon_nav_history_red,
            R.drawable.icon_nav_baht_red,
			R.drawable.icon_nav_nitification_red,
            R.drawable.icon_nav_about_red ,
            R.drawable.ico_contact
    };

	/**
	 * Builds the instance on the first call only, and every later call returns that same object
	 * with its arrays.
	 */
	public static ItemNavigationMenu getInstance(){
		if (itemNavigationMenu==null){
			itemNavigationMenu = new ItemNavigationMenu();
		}
		return itemNavigationMenu;
	}
}
