/*
 * Common base for content objects: a main description plus main and sub image lists. Both image
 * lists are created empty on first get and stored. Jackson writes the concrete type's name into a
 * "baseContentType" property. When reading, it uses that property to pick GenericContent,
 * AccomContent or PackageContent.
 */
package it.codegen.content;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "baseContentType")
@JsonSubTypes({
    @JsonSubTypes.Type(value = GenericContent.class, name = "GenericContent"),
    @JsonSubTypes.Type(value = AccomContent.class, name = "AccomContent"),
    @JsonSubTypes.Type(value = PackageContent.class, name = "PackageContent")
})
public class BaseContent implements Serializable {

    private String mainDescription;
    private List<ImageContent> mainImages;
    private List<ImageContent> subImages;

    public BaseContent() {

    }

    public String getMainDescription() {
        return mainDescription;

    }

    public void setMainDescription(String mainDescription) {
        this.mainDescription = mainDescription;
    }

    // The list is created on first access and kept, so later calls return the same list that
    // callers may have added to.
    public List<ImageContent> getMainImages() {

        if (this.mainImages == null) {
            mainImages = new ArrayList<>();
        }
        return mainImages;
    }

    public void setMainImages(List<ImageContent> mainImages) {
        this.mainImages = mainImages;
    }

    public List<ImageContent> getSubImages() {
        if (this.subImages == null) {
            subImages = new ArrayList<>();
        }
        return subImages;
    }

    public void setSubImages(List<ImageContent> subImages) {
        this.subImages = subImages;
    }

  

}
