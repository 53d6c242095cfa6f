/*
 * Lets the user pick one element from a list and returns the choice to the calling activity as a
 * result. loadDatas builds a fixed two-item list, male "M" and female "F", and records the
 * requested typeCode from the intent. onListItemClick sends typeCode back together with the chosen
 * code and name, then finishes the activity. Because typeCode is set only in loadDatas, a click
 * returns the right type only after a load has run.
 */
package com.sybeno.PDKangfu.ui.fragment.r2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sybeno.PDKangfu.R;
import com.sybeno.PDKangfu.base.BaseListAdapter;
import com.sybeno.PDKangfu.base.BaseListFragment;
import com.sybeno.PDKangfu.db.table.TypeElement;
import com.sybeno.PDKangfu.ui.adapter.r2.ElementAdapter;

import java.util.ArrayList;

public class FragmentElementList extends BaseListFragment<TypeElement> implements View.OnClickListener {
    public static final int SELECT_ELEMENT = 0x3001;

    private String typeCode;
    private String curYear;
    private String elementCode, elementName;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // PAGE_SIZE is raised before super.onCreateView so the whole list loads as one page.
        PAGE_SIZE = 10000;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This is the only load that starts here; onResume just calls through without reloading.
        reLoadData();


    }

    @Override
    protected int findLayoutId() {
        return R.layout.fragment_element_list;
    }

    @Override
    protected void onListItemClick(TypeElement elementInfo) {
        super.onListItemClick(elementInfo);
        // The picked code and name are also kept in fields, but the result intent is what carries
        // them to the caller.
        elementCode = elementInfo.getElementcode();
        elementName = elementInfo.getElementname();
        Intent itent = new Intent();
        itent.putExtra("typeCode", typeCode);
        itent.putExtra("elementCode", elementCode);
        itent.putExtra("elementName", elementName);
        // The result is RESULT_OK with extras "typeCode", "elementCode" and "elementName";
        // finishing the activity right after hands it to the caller's onActivityResult.
        getActivity().setResult(Activity.RESULT_OK, itent);
        getActivity().finish();
    }

    @Override
    protected BaseListAdapter<TypeElement> createAdapter() {
        return new ElementAdapter(getActivity());
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    protected ArrayList<TypeElement> loadDatas() {
        // typeCode is read here and not in onCreateView, so it holds a value only once a load has
        // run.
        typeCode = getActivity().getIntent().getStringExtra("typeCode");
        ArrayList<TypeElement> elementinfoList = new ArrayList<>();

        // The list content does not depend on typeCode: it is always "M" with the male label, then
        // "F" with the female label.
        TypeElement genderElement = new TypeElement();
        genderElement.setElementcode("M");
        genderElement.setElementname("男");
        elementinfoList.add(genderElement);
        genderElement = new TypeElement();
        genderElement.setElementcode("F");
        genderElement.setElementname("女");
        elementinfoList.add(genderElement);

        if (elementinfoList == null || elementinfoList.size() <= 0)
            elementinfoList = null;
        return elementinfoList;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
