package com.norneto.schools.parent.debug;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.norneto.schools.R;
import com.norneto.schools.parent.client.ParentRESTClient;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.menu.fragment.MenuFragment;
import com.norneto.schools.parent.modal.Attendance;
import com.norneto.schools.parent.modal.Child;
import com.norneto.schools.parent.modal.ChildExtended;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.modal.FieldPreferences;
import com.norneto.schools.parent.modal.Parent;
import com.norneto.schools.parent.modal.Teacher;
import com.norneto.schools.parent.modal.TeacherSubject;
import com.norneto.schools.parent.utils.CommonUtil;
import com.norneto.schools.parent.view.ViewUtil;
import com.norneto.schools.schooluser.menu.handlers.TeachersDetailsMenuHandler;
import com.norneto.schools.schooluser.modal.RegisteredClass;
import com.theartofdev.edmodo.cropper.CropImage;
import java.util.ArrayList;
import java.util.List;

public class DebugViewUtil implements Constants {

	/**
	 * Chart values are whole counts carried as floats. Casting to int shows 17.0 as "17" and would
	 * also cut 12.7 down to "12".
	 */
	static class MyFormatter implements ValueFormatter {
		
	    @Override 
	    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
	        return ""+(int)value;
	    }
	}
	/**
	 * Builds the read-only profile table. Rows marked optional in FieldPreferences appear only
	 * when the school enables them. The father and mother blocks are headed by a clickable photo
	 * only when that parent object exists, while their name, mobile and email rows are always
	 * added.
	 */
	public static void showStudentProfile(final MenuFragment fragment, View view, Child child,  ChildExtended extended) {
		FieldPreferences fieldPreferences = AppContext.getSchool().getFieldPreferences();
		TableLayout layout = (TableLayout) view.findViewById(R.id.child_profile_table);
		// Clearing first lets this method be called again without duplicating rows.
		layout.removeAllViews();
		int padding = ViewUtil.dpToPx(fragment.getMenuActivity(), 10);
		// index counts rows in the order they are added and is passed to every row builder. It is
		// also incremented for the image rows, so optional rows shift the position of everything
		// after them.
		int index=0;
		layout.addView(getRow(fragment, padding, index++, "Child Profile", 1));
	
		layout.addView(getImageRow(fragment, padding, index++, R.drawable.placeholder_small, ParentRESTClient.getInstance().getChildImageUrl(child)));
		layout.addView(getRow(fragment, padding, index++, "Child Name", extended.getName()));
		layout.addView(getRow(fragment, padding, index++, "Admission Number", extended.getAdmissionNumber()));
		if (fieldPreferences.isRollNumber()) {
			layout.addView(getRow(fragment, padding, index++, "Roll Number", extended.getRollNumber()));
		}
		if (fieldPreferences.isRegistrationNumber()) {
			layout.addView(getRow(fragment, padding, index++, "Registration Number", extended.getRegistrationNumber()));
		}
		// Gender must be non-null, since toString is called on it directly.
		layout.addView(getRow(fragment, padding, index++, "Gender", extended.getGender().toString()));
		layout.addView(getRow(fragment, padding, index++, "Date of Birth", AppContext.formatDate(extended.getDateOfBirth())));
		layout.addView(getRow(fragment, padding, index++, "Class", extended.getRegisteredClassFullName()));
		if (fieldPreferences.isAadhaarNumber()) {
			layout.addView(getRow(fragment, padding, index++, "Aadhaar Number", extended.getAadhaarNumber()));
		}
		if (fieldPreferences.isCaste()) {
			layout.addView(getRow(fragment, padding, index++, "Caste", extended.getCaste()));
		}
		if (fieldPreferences.isReligion()) {
			layout.addView(getRow(fragment, padding, index++, "Religion", extended.getReligion()));
		}
		if (fieldPreferences.isNationality()) {
			layout.addView(getRow(fragment, padding, index++, "Nationality", extended.getNationality()));
		}
		if (fieldPreferences.isMotherTongue()) {
			layout.addView(getRow(fragment, padding, index++, "Mother Tongue", extended.getMotherTongue()));
		}
		if (fieldPreferences.isLanguagesKnown()) {
			layout.addView(getRow(fragment, padding, index++, "Languages Known", extended.getLanguagesCSV()+""));
		}
		if (fieldPreferences.isBloodGroup()) {
			layout.addView(getRow(fragment, padding, index++, "Blood Group", extended.getBloodGroup()));
		}
		if (fieldPreferences.isAllergies()) {
			layout.addView(getRow(fragment, padding, index++, "Allergies", extended.getAllergies()));
		}
		Parent father = child.getFather();
		if (father!=null) {
			// Picking a new photo returns to the activity with request code 1006 for the father
			// and 1007 for the mother. That code is the only thing telling the result handler
			// whose image to replace.
			final TableRow fatherImageRow = getImageRow(fragment, padding, index++, R.drawable.father, ParentRESTClient.getInstance().getParentImageUrl(father));
			ImageView fatherImage = (ImageView) fatherImageRow.getChildAt(0);
			fatherImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent chooserIntent = CropImage.getPickImageChooserIntent(fragment.getMenuActivity());
					fragment.getMenuActivity().startActivityForResult(chooserIntent, 1006);
				}
			});
			layout.addView(fatherImageRow);
		}
		layout.addView(getRow(fragment, padding, index++, "Father Name", extended.getFatherName()));
		layout.addView(getRow(fragment, padding, index++, "Father Mobile", extended.getFatherMobile()));
		layout.addView(getRow(fragment, padding, index++, "Father Email", extended .getFatherEmail()));
		if (fieldPreferences.isParentAadhaarNumber()) {
			layout.addView(getRow(fragment, padding, index++, "Father Aadhaar #", extended.getFatherAadhaarNumber()));
		}
		if (fieldPreferences.isParentDOB()) {
			layout.addView(getRow(fragment, padding, index++, "Father DOB", AppContext.formatDate(extended.getFatherDOB())));
		}
		if (fieldPreferences.isParentProfession()) {
			layout.addView(getRow(fragment, padding, index++, "Father Profession", extended.getFatherProfession()));
		}
		if (fieldPreferences.isParentQualification()) {
			layout.addView(getRow(fragment, padding, index++, "Father Qualification", extended.getFatherQualification()));
		}
	
		Parent mother = child.getMother();
		if (mother!=null) {
			final TableRow motherImageRow = getImageRow(fragment, padding, index++, R.drawable.mother, ParentRESTClient.getInstance().getParentImageUrl(mother));
			ImageView motherImage = (ImageView) motherImageRow.getChildAt(0);
			motherImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent chooserIntent = CropImage.getPickImageChooserIntent(fragment.getMenuActivity());
					fragment.getMenuActivity().startActivityForResult(chooserIntent, 1007);
				}
			});
			layout.addView(motherImageRow);
		}
		layout.addView(getRow(fragment, padding, index++, "Mother Name", extended.getMotherName()));
		layout.addView(getRow(fragment, padding, index++, "Mother Mobile", extended.getMotherMobile()));
		layout.addView(getRow(fragment, padding, index++, "Mother Email", extended.getMotherEmail()));
		if (fieldPreferences.isParentAadhaarNumber()) {
			layout.addView(getRow(fragment, padding, index++, "Mother Aadhaar #", extended.getMotherAadhaarNumber()));
		}
		if (fieldPreferences.isParentDOB()) {
			layout.addView(getRow(fragment, padding, index++, "Mother DOB", AppContext.formatDate(extended.getMotherDOB())));
		}
		if (fieldPreferences.isParentProfession()) {
			layout.addView(getRow(fragment, padding, index++, "Mother Profession", extended.getMotherProfession()));
		}
		if (fieldPreferences.isParentQualification()) {
			layout.addView(getRow(fragment, padding, index++, "Mother Qualification", extended.getMotherQualification()));
		}
	}
	/**
	 * Fills the editable form fields. Calls that carry a FieldPreferences flag pass whether the
	 * school enables that field, while the others pass no flag. Dates go through formatInputDate
	 * rather than formatDate so they match the input format.
	 */
	public static void showStudentProfile2(final MenuFragment fragment, View view, Child child,  ChildExtended extended) {
		FieldPreferences fieldPreferences = AppContext.getSchool().getFieldPreferences();
		ViewUtil.setFormEditText(view, R.id.studentNameLabel, R.id.studentName, extended.getName());
		ViewUtil.setFormEditText(view, R.id.genderLabel, R.id.gender, extended.getGender().toString());
		ViewUtil.setFormEditText(view, R.id.dateOfBirthLabel, R.id.dateOfBirth, AppContext.formatInputDate(extended.getDateOfBirth()));
		ViewUtil.setFormEditText(view, R.id.registeredClassLabel, R.id.registeredClass, extended.getRegisteredClassFullName());
		ViewUtil.setFormEditText(view, R.id.bloodGroupLabel, R.id.bloodGroup, extended.getBloodGroup());
		ViewUtil.setFormEditText(view, R.id.studentAadhaarNumberLabel, R.id.studentAadhaarNumber, extended.getAadhaarNumber(), fieldPreferences.isAadhaarNumber());
		ViewUtil.setFormEditText(view, R.id.nationalityLabel, R.id.nationality, extended.getNationality(), fieldPreferences.isNationality());
		ViewUtil.setFormEditText(view, R.id.religionLabel, R.id.religion, extended.getReligion(), fieldPreferences.isReligion());
		ViewUtil.setFormEditText(view, R.id.studentCasteLabel, R.id.studentCaste, extended.getCaste(), fieldPreferences.isCaste());
		ViewUtil.setFormEditText(view, R.id.motherTongueLabel, R.id.motherTongue, extended.getMotherTongue(), fieldPreferences.isMotherTongue());

		ViewUtil.setFormEditText(view, R.id.languagesKnownLabel, R.id.languagesKnown, extended.getLanguagesCSV(), fieldPreferences.isLanguagesKnown());
		ViewUtil.setFormEditText(view, R.id.allergiesLabel, R.id.allergies, extended.getAllergies(), fieldPreferences.isAllergies());
		
		ViewUtil.setFormEditText(view, R.id.addressLine1Label, R.id.addressLine1, extended.getAddressLine1());
		ViewUtil.setFormEditText(view, R.id.addressLine2Label, R.id.addressLine2, extended.getAddressLine2());
		ViewUtil.setFormEditText(view, R.id.cityLabel, R.id.city, extended.getCity());
		ViewUtil.setFormEditText(view, R.id.stateLabel, R.id.state, extended.getState());
		ViewUtil.setFormEditText(view, R.id.postalCodeLabel, R.id.postalCode, extended.getPostalCode());

		ViewUtil.setFormEditText(view, R.id.fatherNameLabel, R.id.fatherName, extended.getFatherName());
		ViewUtil.setFormEditText(view, R.id.fatherMobileLabel, R.id.fatherMobile, extended.getFatherMobile());
		ViewUtil.setFormEditText(view, R.id.fatherEmailLabel, R.id.fatherEmail, extended .getFatherEmail());
		ViewUtil.setFormEditText(view, R.id.fatherAadhaarNumberLabel, R.id.fatherAadhaarNumber, extended.getFatherAadhaarNumber(), fieldPreferences.isParentAadhaarNumber());
		ViewUtil.setFormEditText(view, R.id.fatherDOBLabel, R.id.fatherDOB, AppContext.formatInputDate(extended.getFatherDOB()), fieldPreferences.isParentDOB());
		ViewUtil.setFormEditText(view, R.id.fatherProfessionLabel, R.id.fatherProfession, extended.getFatherProfession(), fieldPreferences.isParentProfession());
		ViewUtil.setFormEditText(view, R.id.fatherQualificationLabel, R.id.fatherQualification, extended.getFatherQualification(), fieldPreferences.isParentQualification());

		ViewUtil.setFormEditText(view, R.id.motherNameLabel, R.id.motherName, extended.getMotherName());
		ViewUtil.setFormEditText(view, R.id.motherMobileLabel, R.id.motherMobile, extended.getMotherMobile());
		ViewUtil.setFormEditText(view, R.id.motherEmailLabel, R.id.motherEmail, extended.getMotherEmail());
		ViewUtil.setFormEditText(view, R.id.motherAadhaarNumberLabel, R.id.motherAadhaarNumber, extended.getMotherAadhaarNumber(), fieldPreferences.isParentAadhaarNumber());
		ViewUtil.setFormEditText(view, R.id.motherDOBLabel, R.id.motherDOB, AppContext.formatInputDate(extended.getMotherDOB()), fieldPreferences.isParentDOB());
		ViewUtil.setFormEditText(view, R.id.motherProfessionLabel, R.id.motherProfession, extended.getMotherProfession(), fieldPreferences.isParentProfession());
		ViewUtil.setFormEditText(view, R.id.motherQualificationLabel, R.id.motherQualification, extended.getMotherQualification(), fieldPreferences.isParentQualification());
	}
	
	/**
	 * Lists each subject and class pair with a red Delete cell. The subject list must be non-null.
	 * The table is not cleared here, so rows are appended to any already present.
	 */
	public static void showTeacherProfile(final MenuFragment fragment, final View view, Teacher teacher) {
		TableLayout table = (TableLayout) view.findViewById(R.id.teacher_classes);
		int padding = ViewUtil.dpToPx(fragment.getMenuActivity(), 4);
		List<TeacherSubject> subjects = teacher.getSubjects();
		// With no subjects, a single placeholder row is added and nothing else.
		if (subjects.isEmpty()) {
			table.addView(getRow(fragment, padding, 1, "No Classes assigned", " "));
			return;
		}
		for (int rowIndex=0; rowIndex < subjects.size(); rowIndex++) {
			TeacherSubject subject = subjects.get(rowIndex);
			TableRow row= new TableRow(fragment.getMenuActivity());

			// Rows 1, 3, 5 and so on, counting from one, get the shaded background, so the first
			// row is always shaded.
			if ((rowIndex+1)%2 == 1) {
				row.setBackgroundResource(R.color.table_style1_odd_row);
			}
			row.setPadding(padding, padding, padding, padding);
			row.addView(getCell(fragment, subject.getSubjectName() + " / " + subject.getClassName(), true, 3));
			TextView delete = getCell(fragment, "Delete    ", true, 5);
			delete.setTextColor(Color.parseColor("#FF0000"));
			// Each listener holds its own subject, so deleting from one row affects only that
			// pair.
			delete.setOnClickListener(new TeachersDetailsMenuHandler.DeleteSubjectListener(fragment, view, subject));
			row.addView(delete);
			table.addView(row);
		}		

	}
	/**
	 * Read-only list of the teacher's classes for the current school year. A null list is treated
	 * the same as an empty one.
	 */
	public static void showTeacherProfileReadonly(final MenuFragment fragment, final View view,
			List<RegisteredClass> classes) {
		ViewUtil.showView(view, new int[] {R.id.teacher_classes_top});
		TableLayout table = (TableLayout) view.findViewById(R.id.teacher_classes);
		table.setVisibility(View.VISIBLE);
		int padding = ViewUtil.dpToPx(fragment.getMenuActivity(), 4);
		// The empty case still shows one shaded row with the school year and a red notice, so the
		// table never appears blank.
		if (classes==null || classes.isEmpty()) {
			TableRow row= new TableRow(fragment.getMenuActivity());
			row.setBackgroundResource(R.color.table_style1_odd_row);
			row.setPadding(padding, padding, padding, padding);
			row.addView(getCell(fragment, AppContext.getSchool().getSchoolYear(), true, 3));
			TextView clsName = getCell(fragment, "No Class assigned   ", true,5);
			clsName.setTextColor(Color.parseColor("#FF0000"));
			row.addView(clsName);
			table.addView(row);
			return;
		}
			
		for (int rowIndex=0; rowIndex<classes.size(); rowIndex++) {
			RegisteredClass cls = classes.get(rowIndex);
			TableRow row= new TableRow(fragment.getMenuActivity());

			if ((rowIndex+1)%2 == 1) {
				row.setBackgroundResource(R.color.table_style1_odd_row);
			}
			row.setPadding(padding, padding, padding, padding);
			row.addView(getCell(fragment, AppContext.getSchool().getSchoolYear(), true, 3));
			row.addView(getCell(fragment, cls.getClassName() + "   ", true, 5));
			table.addView(row);
		}		

	}
	
	/**
	 * Fills the month-by-month attendance table with a totals row, then a pie of overall present
	 * against absent and a bar chart per month. A null list is replaced with an empty one, so it
	 * yields only a totals row of zeros and both charts hidden.
	 */
	public static void showAttendance(final MenuFragment fragment,View view,
			List<Attendance> attendanceList) {
		if (attendanceList==null) {
			attendanceList = new ArrayList<>(0);
		}
		TableLayout table = (TableLayout) view.findViewById(R.id.student_attendance);
		int padding = ViewUtil.dpToPx(fragment.getMenuActivity(), 5);

		int bgColor = R.color.table_primary_even_row;
		int totalConducted=0, totalPresent=0;
		if (attendanceList!=null && attendanceList.size()>0) {
			for (int i=0; i<attendanceList.size(); i++) {
				Attendance a = attendanceList.get(i);
				// Totals are summed in the same pass that builds the rows, so the totals row must
				// be added after the loop.
				totalConducted+= a.getConducted();
				totalPresent+= a.getPresent();
				TableRow tr = new TableRow(fragment.getMenuActivity());
				tr.setPadding(padding, padding, padding, padding);
				if (i%2==0) {
					tr.setBackgroundResource(R.color.table_primary_even_row);
				} else {
					tr.setBackgroundResource(R.color.table_primary_odd_row);
				}
				tr.addView(getCell(fragment, a.getMonth()));
				tr.addView(getCell(fragment, a.getConducted()));
				tr.addView(getCell(fragment, a.getPresent()));
				tr.addView(getCell(fragment, CommonUtil.getPercent(a.getPresent(), a.getConducted())));
				table.addView(tr);
			}
			// The totals row continues the striping as if it were one more month. With 3 months,
			// rows 0 and 2 are even and row 1 is odd, so the totals row in position 3 takes the
			// odd colour. With an empty list it keeps the even colour set above.
			if (attendanceList.size()%2 == 0) {
				bgColor = R.color.table_primary_even_row;
			} else {
				bgColor = R.color.table_primary_odd_row;
			}
		}
		//Show totals
		TableRow totalRow = new TableRow(fragment.getMenuActivity());
		totalRow.setPadding(padding, padding, padding, padding);
		totalRow.addView(getCell(fragment, "Overall", true));
		totalRow.addView(getCell(fragment, totalConducted, true));
		totalRow.addView(getCell(fragment, totalPresent, true));
		totalRow.addView(getCell(fragment, CommonUtil.getPercent(totalPresent, totalConducted), true));
		totalRow.setBackgroundResource(bgColor);
		table.addView(totalRow);


		//PIE CHART
		int chartTextColor = ColorTemplate.rgb("#000080");
		PieChart chart = (PieChart) view.findViewById(R.id.pieChart);
		// Neither chart is drawn for an empty list, since there would be no slices or bars.
		if (attendanceList==null || attendanceList.size() == 0) {
			chart.setVisibility(View.GONE);
		} else {
			chart.setVisibility(View.VISIBLE);
			List<Entry> entries = new ArrayList<>();
			// Absent is derived, not read. With 20 conducted and 17 present it is 3, and with
			// percent values enabled the slices show 85% and 15%.
			int absent = totalConducted-totalPresent;
			// The x index of each entry ties it to the label and colour at the same position
			// below, so Present must stay first and Absent second in all three lists.
			entries.add(new Entry(totalPresent, 0));
			entries.add(new Entry(absent, 1));

			PieDataSet dataSet = new PieDataSet(entries, "");

			dataSet.setValueTextSize(15f);
			dataSet.setValueTextColor(chartTextColor);

			// Set the spacing of the shards
			dataSet.setSliceSpace(5f);

			// How far a selected slice protrudes from the chart
			dataSet.setSelectionShift(10f);
			// PERCENTAGE_FORMAT comes from Constants and formats the pie values, which are
			// percentages once setUsePercentValues is on.
			dataSet.setValueFormatter(PERCENTAGE_FORMAT);

			List<String> list = new ArrayList<>();
			list.add("Present");
			list.add("Absent");
			ArrayList<Integer> colors = new ArrayList<Integer>();
			colors.add(ColorTemplate.rgb("#54cf27"));
			colors.add(ColorTemplate.rgb("#ff8522"));
			dataSet.setColors(colors);
			PieData pieData = new PieData(list, dataSet);
			chart.setData(pieData);

			chart.setDescription("");
            chart.setRotationEnabled(false);
            chart.setDrawHoleEnabled(false);
            chart.setUsePercentValues(true);

			chart.getLegend().setEnabled(false);
			chart.animateY(1000);
		}
		
		//HORIZONTAL BAR CHART
		HorizontalBarChart barChart = (HorizontalBarChart) view.findViewById(R.id.barChart);
		if (attendanceList==null || attendanceList.size() == 0) {
			barChart.setVisibility(View.GONE);
		} else {
			barChart.setVisibility(View.VISIBLE);
			List<BarEntry> present = new ArrayList<>();
			List<BarEntry> conducted = new ArrayList<>();
			List<String> monthNames = new ArrayList<>();
			
			for (int i=0; i<attendanceList.size(); i++) {
				Attendance a = attendanceList.get(i);
				// Index i puts the present and conducted bars for a month on the same row as
				// monthNames.get(i), so the three lists must be filled together in this order.
				present.add(new BarEntry(a.getPresent(), i));
				conducted.add(new BarEntry(a.getConducted(), i));
				// The label is the first three characters of the upper-cased month, so a month
				// name shorter than three characters throws here.
				monthNames.add(a.getMonth().toUpperCase().substring(0, 3));
			}
					        
	        BarDataSet setComp1 = new BarDataSet(present, "Present");
	        setComp1.setColor(ColorTemplate.rgb("#2ecc71"));
	        setComp1.setValueTextSize(12f);
	        setComp1.setValueTextColor(chartTextColor);
	        setComp1.setValueFormatter(new MyFormatter());
	        
	        BarDataSet setComp2 = new BarDataSet(conducted, "Conducted");
	        setComp2.setColor(ColorTemplate.rgb("#f1c40f"));
	        setComp2.setValueTextSize(12f);
	        setComp2.setValueTextColor(chartTextColor);
	        setComp2.setValueFormatter(new MyFormatter());

	        List<IBarDataSet> dataSets = new ArrayList<>();
	        dataSets.add(setComp1);
	        dataSets.add(setComp2);
	        
	        // BarData takes the month labels as the x values, one per bar group.
	        BarData data = new BarData(monthNames, dataSets);
	        
	        barChart.setData(data);

	        barChart.getAxisLeft().setDrawGridLines(false);
	        barChart.getAxisRight().setDrawGridLines(false);
	        barChart.setBackgroundColor(Color.TRANSPARENT);
            barChart.setDrawGridBackground(false);
            barChart.setPinchZoom(false);
            barChart.setDoubleTapToZoomEnabled(false);
            barChart.setScaleEnabled(false);
            XAxis xaxis = barChart.getXAxis();
            xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xaxis.setTextSize(12f);
            xaxis.setTextColor(chartTextColor);
            xaxis.setDrawGridLines(false);
            xaxis.setDrawAxisLine(false);

			barChart.setDescription("");

			barChart.animateY(1000);

			// 80dp of height per month
			int barHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 80*monthNames.size(), view.getResources().getDisplayMetrics()
			);
			// The new height has to be set on the existing layout params before invalidate, so the
			// next layout pass uses it.
			barChart.getLayoutParams().height = barHeight;
			barChart.invalidate();


        } 
    }
	
}
