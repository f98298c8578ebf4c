/*
 * Lists industries from the array_industry_name resource and marks the row matching the
 * "industryId" intent extra. onCreate normalises that extra and builds the entries; onCreateView
 * then inflates the layout and init attaches an IndustryAdapter and a click handler. A tap moves
 * the selection, then either writes the choice to preferences or returns it as the activity
 * result, depending on two stored flags, and closes the activity.
 */
package synenia.android;

import synenia.entity.Industry;
import synenia.util.PreferenceSetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class IndustryFragment extends AceFragment {
    private View view;
    private ListView listview;
    private IndustryAdapter mAdapter;
    /**
     * After onCreate this is the 1-based row to mark; 0 matches no row.
     */
    private int industryId = 0;
    private String[] industryNames;
    private List<Industry> lists = new ArrayList<Industry>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.industryId = getActivity().getIntent()
                .getIntExtra("industryId", 0);
        // Stored ids are 100 plus the row number, so 103 becomes row 3. Values under 100 are taken
        // as row numbers already; 100 itself becomes 0, so no row is marked.
        if (industryId >= 100) {
            industryId = industryId - 100;
        }
        // ids 4 and 9 are swapped relative to the display order
        if (industryId == 4) {
            industryId = 9;
        } else if (industryId == 9) {
            industryId = 4;
        }
        // The length of the names array sets the number of rows.
        industryNames = getResources().getStringArray(
                R.array.array_industry_name);

        // i is 1-based and the name is industryNames[i - 1]. The stored id is i + 100 with 104 and
        // 109 swapped, so row 4 carries 109 and row 9 carries 104. An incoming 109 therefore
        // becomes 9, swaps to 4, and marks row 4.
        for (int i = 1; i < industryNames.length + 1; i++) {
            int industry = i + 100;
            if (industry == 104) {
                industry = 109;
            } else if (industry == 109) {
                industry = 104;
            }
            // Only the row equal to industryId starts selected; if industryId is 0 or beyond the
            // array length, none does.
            if (i == industryId) {
                Industry idt = new Industry(industry, industryNames[i - 1],
                        true);
                lists.add(idt);
            } else {
                Industry idt = new Industry(industry, industryNames[i - 1],
                        false);
                lists.add(idt);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.list, null);
        init();
        return view;
    }

    public void init() {
        listview = (ListView) view.findViewById(R.id.list);
        // The adapter expects a zero-based index, hence industryId - 1; no match gives -1, which
        // updateSelection treats as nothing to clear.
        mAdapter = new IndustryAdapter(getActivity(), lists,
                industryId - 1);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listview, View itemView,
                                    int position, long id) {
                // lists is the same list the adapter holds, so this entry reflects the flag
                // updateSelection sets.
                Industry industry = lists.get(position);
                mAdapter.updateSelection(position);
                Intent intent = new Intent();
                boolean isSava = PreferenceSetting.getBooleanValues(
                        getActivity(), "isSava");
                boolean isNeedIndustry = PreferenceSetting.getBooleanValues(
                        getActivity(), "isNeedIndustry");
                // isSava takes precedence; isNeedIndustry is checked only when it is false. Both
                // paths save the name and id to preferences instead of setting a result.
                if (isSava) {
                    PreferenceSetting.setStringValues(getActivity(),
                            "industryName", industry.getIndustryName());
                    PreferenceSetting.setIntValues(getActivity(), "industryId",
                            industry.getIndustryID());
                } else {
                    if (isNeedIndustry) {
                        PreferenceSetting.setStringValues(getActivity(),
                                "industryName", industry.getIndustryName());
                        PreferenceSetting.setIntValues(getActivity(),
                                "industryId", industry.getIndustryID());
                    } else {
                        // The result uses the keys "name" and "industryid", unlike the
                        // "industryId" preference key.
                        intent.putExtra("name", industry.getIndustryName());
                        intent.putExtra("industryid", industry.getIndustryID());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                    }
                }
                // Both calls close the hosting activity after the choice is recorded.
                getActivity().onBackPressed();
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This clears the list the adapter also holds, so mAdapter.clear() then finds it already
        // empty.
        if (lists != null) {
            lists.clear();
            lists = null;
        }
        if (mAdapter != null) {
            mAdapter.clear();
        }
        mAdapter = null;
        industryNames = null;
    }
}
