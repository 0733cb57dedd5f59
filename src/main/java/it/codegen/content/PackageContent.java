/*
 * Package content: a name and a list of itinerary items, registered under the "PackageContent" id
 * that BaseContent lists.
 */
package it.codegen.content;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.List;

@JsonTypeName("PackageContent")
public class PackageContent extends BaseContent {

    private String packageName;
    private List<PackageItineraryContent> itineraryItems;

    public PackageContent() {
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns null until set, unlike the image lists BaseContent creates on first access.
     */
    public List<PackageItineraryContent> getItineraryItems() {
        return itineraryItems;
    }

    public void setItineraryItems(List<PackageItineraryContent> itineraryItems) {
        this.itineraryItems = itineraryItems;
    }

}
