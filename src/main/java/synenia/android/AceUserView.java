package synenia.android;

/**
 * 标题：AceUserView
 */
public class AceUserView {
}
