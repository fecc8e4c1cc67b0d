/*
 * Supplies the create and edit poll use cases. Each is built from the poll service, the database
 * handler, the two poll repositories and a freshly made GetMessageContainerIdsUseCase.
 */
package com.vallelix.dagger

import com.vallelix.api.webservice.PollService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.poll.AnswersRepository
import com.vallelix.storage.repository.poll.ComposePollRepository
import com.vallelix.usecase.CreatePollUseCase
import com.vallelix.usecase.EditPollUseCase
import com.vallelix.usecase.GetMessageContainerIdsUseCase
import dagger.Module
import dagger.Provides

/** What the poll composer sends through. */
@Module
object ComposingModule {
    /**
     * The constructor takes the poll repository second and answers last. Keep this order when
     * editing, as it differs from EditPollUseCase.
     */
    @Provides
    fun createPollUseCase(pollService: PollService, pollRepository: ComposePollRepository, dbHandler: IDBHandler, answersRepository: AnswersRepository) =
        CreatePollUseCase(pollService, pollRepository, dbHandler, GetMessageContainerIdsUseCase(), answersRepository)

    /**
     * Here the poll repository comes fourth, after the new container-ids use case. The order
     * differs from CreatePollUseCase.
     */
    @Provides
    fun editPollUseCase(pollService: PollService, dbHandler: IDBHandler, pollRepository: ComposePollRepository, answersRepository: AnswersRepository) =
        EditPollUseCase(pollService, dbHandler, GetMessageContainerIdsUseCase(), pollRepository, answersRepository)
}
