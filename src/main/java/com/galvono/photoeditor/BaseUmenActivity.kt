/*
 * Declares an empty open base activity that other activities extend instead of AppCompatActivity.
 */
package com.galvono.photoeditor

import androidx.appcompat.app.AppCompatActivity

open class BaseUmenActivity : AppCompatActivity(){

}
