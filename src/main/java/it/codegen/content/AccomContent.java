/*
 * Holds descriptive data for an accommodation: names, address, descriptions, meal scheme, and
 * lists of facilities, policies, notes, conditions, room types, payment methods and extra info.
 * The type name matches the "AccomContent" id that BaseContent registers, so Jackson can rebuild
 * this class from JSON. Every list getter except getFreeTextConditions creates and stores an empty
 * ArrayList when the field is null. Callers can therefore add to the returned list, and the
 * additions are kept in the object. Because Jackson serializes through these getters, those lists
 * come out as empty arrays rather than null.
 */
package it.codegen.content;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonTypeName("AccomContent")
public class AccomContent extends BaseContent implements Serializable {

    private String hotelName;
    private String countryName;
    private String cityName;
    private String resortName;
    private String address;
    private String roomsDescription;
    private String locationDescrpition;
    private List<String> hotelFacilities;
    private List<String> hotelPolicies;
    private List<CodeNameContent> hotelNotes;
    private List<FreeTextCondition> freeTextConditions;
    private String mealScheme;
    private List<RoomContent> roomTypes;
    private List<String> roomFacilities;
    private List<String> paymentMethods;
    private List<CodeNameContent> additionalInfo;

    public AccomContent() {
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRoomsDescription() {
        return roomsDescription;
    }

    public void setRoomsDescription(String roomsDescription) {
        this.roomsDescription = roomsDescription;
    }

    /**
     * A setter given null resets this list. The next get then replaces it with a new empty list.
     */
    public List<String> getHotelFacilities() {

        if (this.hotelFacilities == null) {
            this.hotelFacilities = new ArrayList<>();
        }
        return hotelFacilities;
    }

    public void setHotelFacilities(List<String> hotelFacilities) {
        this.hotelFacilities = hotelFacilities;
    }

    public List<String> getHotelPolicies() {
        if (this.hotelPolicies == null) {
            this.hotelPolicies = new ArrayList<>();
        }
        return hotelPolicies;
    }

    public void setHotelPolicies(List<String> hotelPolicies) {
        this.hotelPolicies = hotelPolicies;
    }

    public String getLocationDescrpition() {
        return locationDescrpition;
    }

    public void setLocationDescrpition(String locationDescrpition) {
        this.locationDescrpition = locationDescrpition;
    }

    public String getMealScheme() {
        return mealScheme;
    }

    public void setMealScheme(String mealScheme) {
        this.mealScheme = mealScheme;
    }

   

    public List<CodeNameContent> getHotelNotes() {
        if (this.hotelNotes == null) {
            this.hotelNotes = new ArrayList<>();
        }
        return hotelNotes;
    }

    public void setHotelNotes(List<CodeNameContent> hotelNotes) {
        this.hotelNotes = hotelNotes;
    }

    public String getResortName() {
        return resortName;
    }

    public void setResortName(String resortName) {
        this.resortName = resortName;
    }

    /**
     * Unlike the other list getters, this one can return null, because nothing creates the list on
     * demand.
     */
    public List<FreeTextCondition> getFreeTextConditions() {
        return freeTextConditions;
    }

    public void setFreeTextConditions(List<FreeTextCondition> freeTextConditions) {
        this.freeTextConditions = freeTextConditions;
    }

    /**
     * Returns the same list object each time, so room types added by a caller stay in this
     * content.
     */
    public List<RoomContent> getRoomTypes() {
        if (this.roomTypes == null) {
            this.roomTypes = new ArrayList<>();
        }
        return roomTypes;
    }

    public void setRoomTypes(List<RoomContent> roomTypes) {
        this.roomTypes = roomTypes;
    }

    public List<String> getRoomFacilities() {
        if (this.roomFacilities == null) {
            this.roomFacilities = new ArrayList<>();
        }
        return roomFacilities;
    }

    public void setRoomFacilities(List<String> roomFacilities) {
        this.roomFacilities = roomFacilities;
    }

    public List<String> getPaymentMethods() {
        if (this.paymentMethods == null) {
            this.paymentMethods = new ArrayList<>();
        }
        return paymentMethods;
    }

    public void setPaymentMethods(List<String> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public List<CodeNameContent> getAdditionalInfo() {
        if (this.additionalInfo == null) {
            this.additionalInfo = new ArrayList<>();
        }
        return additionalInfo;
    }

    public void setAdditionalInfo(List<CodeNameContent> additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

}
