package com.vallelix.viewmodel.rx

/** A part of an interactor's processing that a host interactor composes into its own stream. */
interface InteractorDelegate<A, R> : Interactor<A, R>
