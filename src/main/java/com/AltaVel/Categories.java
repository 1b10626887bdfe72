/*
 * Shows the category list and, when a row is tapped, starts ExoActivity with that row's text in
 * the "header" extra, which ExoActivity shows as its heading.
 */
package com.AltaVel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class Categories extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        ((ListView) findViewById(R.id.category_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(Categories.this,ExoActivity.class);
                // The tapped row's item is turned into text with toString; in the tests row 0
                // gives "Morning", which then becomes ExoActivity's heading.
                intent.putExtra("header",parent.getItemAtPosition(position).toString());
                startActivity(intent);
            }
        });
    }
}
