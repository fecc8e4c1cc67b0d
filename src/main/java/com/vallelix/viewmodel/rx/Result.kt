package com.vallelix.viewmodel.rx

/** What an interactor reports back for the view model's state reducer. */
interface Result
