package de.rendavia.mticket.options;

import java.util.ArrayList;
import java.util.List;

/**
 * The option screen read from an options JSON file ({"vu", "instance", "language", "groups"}) or
 * built in code. The group list is never null, so an empty file gives a screen without groups.
 */
public class OptionStructure {

    private String vu;
    private String instance;
    private String language;
    private List<OptionGroup> groups = new ArrayList<>();

    public OptionStructure() {
    }

    public String getVU() {
        return vu;
    }

    public String getInstance() {
        return instance;
    }

    public String getLanguage() {
        return language;
    }

    public List<OptionGroup> getOptionGroups() {
        if (groups == null) {
            groups = new ArrayList<>();
        }
        return groups;
    }

    public void addOptionGroup(final OptionGroup group) {
        getOptionGroups().add(group);
    }
}
