/*
 * Empty class with no fields or behavior; its no-argument constructor does nothing.
 */
package synenia.android.mall;

public class MallFragment {

    public MallFragment() {
    }
}
