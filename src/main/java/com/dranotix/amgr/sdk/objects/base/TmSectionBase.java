/*
 * Plain data holder for a section's label and names, whose toString prints the runtime class's
 * simple name and puts a single space in place of a null label or name.
 */
package com.dranotix.amgr.sdk.objects.base;

public class TmSectionBase {
    public String section_label;
    public String section_name;
    public String formatted_section_name;

    /**
     * The formatted_section_name field is left out of the output, so two instances that differ
     * only in that field print identically.
     */
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("[")
                .append(this.getClass().getSimpleName())
                .append(" ")
                .append("section_label: ")
                .append(section_label == null ? " " : section_label)
                .append(", section_name: ")
                .append(section_name == null ? " " : section_name)
                .append("]");

        return sb.toString();
    }
}
