package synenia.android;

/**
 * 测试页（ParentActivity 10001，无入口）：只为让 ParentActivity 的 TEST 分支能编译。
 */
public class AceTest extends AceFragment {
}
