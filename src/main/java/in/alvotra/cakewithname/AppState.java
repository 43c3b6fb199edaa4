/*
 * Holds the app's shared state in static fields, so every screen reads and writes the same values
 * while the process lives, and a recreated activity finds them unchanged. The per-category tables
 * are fixed, and each drawable array is paired by index with a heights array of the same length.
 * The main screen points cakeImages and currentHeights at one such pair when a category is shown.
 * The exit path sets navPosition back to 0 and both of those back to null. Static state also
 * carries over between tests run in one process, which is why the main screen tests reset
 * navPosition first.
 */
package in.alvotra.cakewithname;

/**
 * State shared by the screens. The three cake lists hold each cake's drawable and, at the same
 * index, its height for the grid (for a tile 294 wide). cakeImages and currentHeights are the
 * lists of the category that the drawer shows, navPosition.
 */
public class AppState {
    /**
     * The 94 birthday drawables. A cake's index here is the position the grid and the write screen
     * use, sent as the "Pos" extra, so the order matters and birthdayHeights must be kept in the
     * same order.
     */
    static int[] birthdayItems = {
            R.drawable.birthday1, R.drawable.birthday2, R.drawable.birthday3, R.drawable.birthday4,
            R.drawable.birthday5, R.drawable.birthday6, R.drawable.birthday7, R.drawable.birthday8,
            R.drawable.birthday9, R.drawable.birthday10, R.drawable.birthday11,
            R.drawable.birthday12, R.drawable.birthday13, R.drawable.birthday14,
            R.drawable.birthday15, R.drawable.birthday16, R.drawable.birthday17,
            R.drawable.birthday18, R.drawable.birthday19, R.drawable.birthday20,
            R.drawable.birthday21, R.drawable.birthday22, R.drawable.birthday23,
            R.drawable.birthday24, R.drawable.birthday25, R.drawable.birthday26,
            R.drawable.birthday27, R.drawable.birthday28, R.drawable.birthday29,
            R.drawable.birthday30, R.drawable.birthday31, R.drawable.birthday32,
            R.drawable.birthday33, R.drawable.birthday34, R.drawable.birthday35,
            R.drawable.birthday36, R.drawable.birthday37, R.drawable.birthday38,
            R.drawable.birthday39, R.drawable.birthday40, R.drawable.birthday41,
            R.drawable.birthday42, R.drawable.birthday43, R.drawable.birthday44,
            R.drawable.birthday45, R.drawable.birthday46, R.drawable.birthday47,
            R.drawable.birthday48, R.drawable.birthday49, R.drawable.birthday50,
            R.drawable.birthday51, R.drawable.birthday52, R.drawable.birthday53,
            R.drawable.birthday54, R.drawable.birthday55, R.drawable.birthday56,
            R.drawable.birthday57, R.drawable.birthday58, R.drawable.birthday59,
            R.drawable.birthday60, R.drawable.birthday61, R.drawable.birthday62,
            R.drawable.birthday63, R.drawable.birthday64, R.drawable.birthday65,
            R.drawable.birthday66, R.drawable.birthday67, R.drawable.birthday68,
            R.drawable.birthday69, R.drawable.birthday70, R.drawable.birthday71,
            R.drawable.birthday72, R.drawable.birthday73, R.drawable.birthday74,
            R.drawable.birthday75, R.drawable.birthday76, R.drawable.birthday77,
            R.drawable.birthday78, R.drawable.birthday79, R.drawable.birthday80,
            R.drawable.birthday81, R.drawable.birthday82, R.drawable.birthday83,
            R.drawable.birthday84, R.drawable.birthday85, R.drawable.birthday86,
            R.drawable.birthday87, R.drawable.birthday88, R.drawable.birthday89,
            R.drawable.birthday90, R.drawable.birthday91, R.drawable.birthday92,
            R.drawable.birthday93, R.drawable.birthday94 };
    /**
     * One height per birthday cake, 94 entries, all 368 against a tile 294 wide. The grid halves a
     * value with integer division and multiplies it by tileWidth/147, so on a tile 150 wide 368
     * becomes 184 × (150/147) ≈ 187 pixels. Its length must equal birthdayItems' length for the
     * index pairing to hold.
     */
    static int[] birthdayHeights = {
            368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368,
            368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368,
            368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368,
            368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368,
            368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368, 368,
            368, 368, 368, 368, 368, 368, 368, 368, 368 };
    /**
     * The 49 anniversary drawables, in order: index 4 is anniversary5 and index 48 is
     * anniversary49, as the write screen shows for those positions.
     */
    static int[] anniversaryItems = {
            R.drawable.anniversary1, R.drawable.anniversary2, R.drawable.anniversary3,
            R.drawable.anniversary4, R.drawable.anniversary5, R.drawable.anniversary6,
            R.drawable.anniversary7, R.drawable.anniversary8, R.drawable.anniversary9,
            R.drawable.anniversary10, R.drawable.anniversary11, R.drawable.anniversary12,
            R.drawable.anniversary13, R.drawable.anniversary14, R.drawable.anniversary15,
            R.drawable.anniversary16, R.drawable.anniversary17, R.drawable.anniversary18,
            R.drawable.anniversary19, R.drawable.anniversary20, R.drawable.anniversary21,
            R.drawable.anniversary22, R.drawable.anniversary23, R.drawable.anniversary24,
            R.drawable.anniversary25, R.drawable.anniversary26, R.drawable.anniversary27,
            R.drawable.anniversary28, R.drawable.anniversary29, R.drawable.anniversary30,
            R.drawable.anniversary31, R.drawable.anniversary32, R.drawable.anniversary33,
            R.drawable.anniversary34, R.drawable.anniversary35, R.drawable.anniversary36,
            R.drawable.anniversary37, R.drawable.anniversary38, R.drawable.anniversary39,
            R.drawable.anniversary40, R.drawable.anniversary41, R.drawable.anniversary42,
            R.drawable.anniversary43, R.drawable.anniversary44, R.drawable.anniversary45,
            R.drawable.anniversary46, R.drawable.anniversary47, R.drawable.anniversary48,
            R.drawable.anniversary49 };
    /**
     * The 49 heights paired by index with anniversaryItems, so the tiles of this category differ
     * in height. Odd values lose a unit to the integer halving: 407 becomes 203 before scaling,
     * and 252 at index 2 becomes 126, about 128 pixels on a tile 150 wide.
     */
    static int[] anniversaryHeights = {
            407, 293, 252, 293, 293, 258, 278, 272, 258, 291, 407, 407, 407, 343, 299, 259, 293,
            402, 293, 293, 236, 289, 293, 236, 273, 317, 293, 265, 353, 263, 294, 222, 292, 342,
            260, 293, 284, 293, 274, 266, 293, 292, 330, 220, 286, 316, 292, 292, 264 };
    /**
     * The 94 drawables of the create-own category. customHeights below is the very same array
     * object as birthdayHeights, not a copy, so this list must keep the birthday list's length of
     * 94, and a change to either heights array changes both.
     */
    static int[] customItems = {
            R.drawable.own1, R.drawable.own2, R.drawable.own3, R.drawable.own4, R.drawable.own5,
            R.drawable.own6, R.drawable.own7, R.drawable.own8, R.drawable.own9, R.drawable.own10,
            R.drawable.own11, R.drawable.own12, R.drawable.own13, R.drawable.own14,
            R.drawable.own15, R.drawable.own16, R.drawable.own17, R.drawable.own18,
            R.drawable.own19, R.drawable.own20, R.drawable.own21, R.drawable.own22,
            R.drawable.own23, R.drawable.own24, R.drawable.own25, R.drawable.own26,
            R.drawable.own27, R.drawable.own28, R.drawable.own29, R.drawable.own30,
            R.drawable.own31, R.drawable.own32, R.drawable.own33, R.drawable.own34,
            R.drawable.own35, R.drawable.own36, R.drawable.own37, R.drawable.own38,
            R.drawable.own39, R.drawable.own40, R.drawable.own41, R.drawable.own42,
            R.drawable.own43, R.drawable.own44, R.drawable.own45, R.drawable.own46,
            R.drawable.own47, R.drawable.own48, R.drawable.own49, R.drawable.own50,
            R.drawable.own51, R.drawable.own52, R.drawable.own53, R.drawable.own54,
            R.drawable.own55, R.drawable.own56, R.drawable.own57, R.drawable.own58,
            R.drawable.own59, R.drawable.own60, R.drawable.own61, R.drawable.own62,
            R.drawable.own63, R.drawable.own64, R.drawable.own65, R.drawable.own66,
            R.drawable.own67, R.drawable.own68, R.drawable.own69, R.drawable.own70,
            R.drawable.own71, R.drawable.own72, R.drawable.own73, R.drawable.own74,
            R.drawable.own75, R.drawable.own76, R.drawable.own77, R.drawable.own78,
            R.drawable.own79, R.drawable.own80, R.drawable.own81, R.drawable.own82,
            R.drawable.own83, R.drawable.own84, R.drawable.own85, R.drawable.own86,
            R.drawable.own87, R.drawable.own88, R.drawable.own89, R.drawable.own90,
            R.drawable.own91, R.drawable.own92, R.drawable.own93, R.drawable.own94 };
    // The own cakes have the birthday cakes' size.
    static int[] customHeights = birthdayHeights;

    /**
     * Drawer position of the category on screen: 0 is birthday, 1 anniversary and 2 create own, as
     * the main screen tests show. As a static int it starts at 0, and exit resets it to 0.
     */
    static int navPosition;
    /**
     * Refers to one of the three item arrays itself, so comparing with == against birthdayItems or
     * customItems tells which category is loaded. It is null before any category is shown and
     * after exit.
     */
    static int[] cakeImages;
    /**
     * Set together with cakeImages. The pair must come from the same category, or tiles would be
     * sized with another category's heights.
     */
    static int[] currentHeights;
    static int selectedCategory;

    static boolean isAdMobShow;
    static int clickCounter;
    static int messageCounter;
    static int adCounter;

    static int pageIndex;
    static int itemCount;
    static int selectedIndex;
    static String selectedImage;
    static String selectedText;
}
