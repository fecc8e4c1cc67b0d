package com.vallelix.viewmodel.rx

/** Something the user or a screen asks a view model to do. */
interface Action
