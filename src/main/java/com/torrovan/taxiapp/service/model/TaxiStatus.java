package com.torrovan.taxiapp.service.model;

/**
 * Holds a driver's status summary: first and last name, group and province names, car plate and
 * phone, with a getter and setter for each of those six fields.
 */
public class TaxiStatus {

    /**
     * These fields are package-private. _id, cgroup and status have no accessors, so only code in
     * this package can reach them.
     */
    String _id;
    String fname;
    String lname;
    String cgroup;
    String cgroupname;
    String cprovincename;
    String carplate;
    String phone;
    String status;

    public String getFname() { return fname; };

    public String getLname() { return lname; };

    public String getCgroupname() { return cgroupname; };

    public String getCprovincename() { return cprovincename; };

    public String getPhone() { return phone; };

    public String getCarplate() { return carplate; };

    public void setCgroupname(String value) { cgroupname = value; };

    public void setCprovincename(String value) { cprovincename = value; };

    public void setFname(String value) { fname = value; };

    public void setLname(String value) { lname = value; };

    public void setPhone(String value) { phone = value; };

    public void setCarplate(String value) { carplate = value; };
}
