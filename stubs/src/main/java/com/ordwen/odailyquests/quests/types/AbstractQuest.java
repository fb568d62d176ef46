// Stand-in for ODailyQuests' AbstractQuest (the real plugin is not available here).
package com.ordwen.odailyquests.quests.types;

public abstract class AbstractQuest {
    private final String categoryName;
    private final int fileIndex;

    protected AbstractQuest(String categoryName, int fileIndex) {
        this.categoryName = categoryName;
        this.fileIndex = fileIndex;
    }

    public String getCategoryName() { return categoryName; }
    public int getFileIndex() { return fileIndex; }
}
