package synenia.android;

/**
 * Declares an empty class with no fields or methods.
 */
public class AceGroupView {
}
