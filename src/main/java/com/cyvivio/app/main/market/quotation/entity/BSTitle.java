package com.cyvivio.app.main.market.quotation.entity;

import java.util.List;

/**
 * Title of the chart in landscape: its text, the chart type code and the main and sub indexes
 * shown at the time.
 */
public class BSTitle {
    public final String title;
    public final long typeCode;
    public final List<String> mainSkills;
    public final List<String> skills;

    public BSTitle(String title, long typeCode, List<String> mainSkills, List<String> skills) {
        this.title = title;
        this.typeCode = typeCode;
        this.mainSkills = mainSkills;
        this.skills = skills;
    }

    public String getTitle() {
        return title;
    }

    public long getTypeCode() {
        return typeCode;
    }

    public List<String> getMainSkills() {
        return mainSkills;
    }

    public List<String> getSkills() {
        return skills;
    }
}
