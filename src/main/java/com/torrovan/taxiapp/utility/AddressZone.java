package com.torrovan.taxiapp.utility;

import android.content.Context;

import com.torrovan.taxiapp.service.model.Address;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The Thai provinces, districts and tambons of assets/address.tsv, read once. Each line is
 * level, code, parent code and name, tab-separated; lines starting with # are comments. The
 * provinces (parent 0) come first under their official two-digit codes, and the children of one
 * parent are contiguous, as the selectors' loops expect.
 */
public class AddressZone {

    private static final String FILE = "address.tsv";
    private static ArrayList<Address> addresses;

    /** Null when the file cannot be read. */
    public static synchronized ArrayList<Address> getAddress(Context context) {
        if (addresses == null) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE), "UTF-8"));
                ArrayList<Address> list = new ArrayList<>();
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] fields = line.split("\t");
                    Address address = new Address();
                    address.setLevel(Integer.parseInt(fields[0]));
                    address.setID(Integer.parseInt(fields[1]));
                    address.setParentID(Integer.parseInt(fields[2]));
                    address.setName(fields[3]);
                    list.add(address);
                }
                reader.close();
                addresses = list;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return addresses;
    }
}
