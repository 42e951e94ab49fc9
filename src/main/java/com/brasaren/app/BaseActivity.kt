/*
 * Abstract AppCompatActivity base whose onCreate only delegates to the superclass.
 */
package com.brasaren.app

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Alaposztály minden Activity számára
 */
abstract class BaseActivity : AppCompatActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
