/*
 * Declares an empty public class with no declared fields or methods.
 */
package synenia.android;

public class AceScrollView {

}
