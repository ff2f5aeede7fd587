// Stand-in for the emojicon library (github.ankushsachdeva.emojicon), which the registry does not
// serve. Only the members this app calls.
package github.ankushsachdeva.emojicon.emoji;

/**
 * One emoji of the popup's grid, held as the string it inserts.
 */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
