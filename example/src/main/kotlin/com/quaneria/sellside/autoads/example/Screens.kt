/*
 * Provides two screens for the example: a plain activity with a text view, and a fragment activity
 * that hosts one fragment in a FrameLayout. Together they give RunExample an activity change and a
 * fragment being added.
 */
package com.quaneria.sellside.autoads.example

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Main" })
    }
}

class SecondActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER })
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(CONTAINER, DetailFragment()).commit()
        }
    }

    class DetailFragment : Fragment()

    private companion object {
        const val CONTAINER = 0x7f0b0001
    }
}
