/*
 * A value holder set once in the constructor and only read afterwards; DrawerAdapter shows the
 * icon as the row's image and the title as its text.
 */
package in.alvotra.cakewithname.model;

/**
 * One row of the navigation drawer: its title and icon drawable.
 */
public class DrawerItem {
    private String title;
    private int icon;

    public DrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
