/*
 * A named content source, with the name fixed at construction.
 */
package nu.bi.coreapp.content;

public class ContentSource {
    public final String name;

    public ContentSource(String name) {
        this.name = name;
    }
}
