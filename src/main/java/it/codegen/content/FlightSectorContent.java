/*
 * Plain holder of strings describing one flight sector. It has the airline, the cabin class, and a
 * location, city name and country name for each end, marked dep and des. It gets Serializable and
 * the description and image lists from BaseContent. The setters store any value, including null,
 * without checks.
 */
package it.codegen.content;

public class FlightSectorContent extends BaseContent {

    private String airlineName;
    private String cabinClass;
    /**
     * The three dep fields describe one end of the sector. The three des fields below describe the
     * other end in the same way.
     */
    private String depLocation;
    private String depCityName;
    private String depCountryName;
    private String desLocation;
    private String desCityName;
    private String desCountryName;

    public FlightSectorContent() {
    }

    public String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(String airlineName) {
        this.airlineName = airlineName;
    }

    public String getCabinClass() {
        return cabinClass;
    }

    public void setCabinClass(String cabinClass) {
        this.cabinClass = cabinClass;
    }

    public String getDepLocation() {
        return depLocation;
    }

    public void setDepLocation(String depLocation) {
        this.depLocation = depLocation;
    }

    public String getDepCityName() {
        return depCityName;
    }

    public void setDepCityName(String depCityName) {
        this.depCityName = depCityName;
    }

    public String getDepCountryName() {
        return depCountryName;
    }

    public void setDepCountryName(String depCountryName) {
        this.depCountryName = depCountryName;
    }

    public String getDesLocation() {
        return desLocation;
    }

    public void setDesLocation(String desLocation) {
        this.desLocation = desLocation;
    }

    public String getDesCityName() {
        return desCityName;
    }

    public void setDesCityName(String desCityName) {
        this.desCityName = desCityName;
    }

    public String getDesCountryName() {
        return desCountryName;
    }

    public void setDesCountryName(String desCountryName) {
        this.desCountryName = desCountryName;
    }

}
