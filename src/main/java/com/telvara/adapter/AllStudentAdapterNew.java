package com.telvara.adapter;

import com.telvara.R;

/**
 * Shows the students of a class as the search shows its students, with a phone button to call
 * and a seventh option (outpass) in the more-options menu.
 */
public class AllStudentAdapterNew extends SearchStudentAdapter {

    public AllStudentAdapterNew(OnItemClickListener listener) {
        super(listener, R.layout.row_student, R.id.imgPhone, R.array.student_options);
    }
}
