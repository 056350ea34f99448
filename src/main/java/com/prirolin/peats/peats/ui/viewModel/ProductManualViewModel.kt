/*
 * Loads product manuals from FeedbackRepository, turns them into Book entries with one entry per
 * product name, and keeps the screen's state: the book list, grid or list mode, the selected book
 * and whether the detail view shows. Each public method may record an action label through
 * ActionRepository and then sends an event. The nested reducer applies that event by copying the
 * previous state with one field changed, and the result is exposed through state. Until initData
 * runs, the state stays at ProductManualState.default and holds no books.
 */
package com.prirolin.peats.peats.ui.viewModel

import androidx.lifecycle.viewModelScope
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.FeedbackRepository
import com.prirolin.peats.peats.mvi.ProductManualEvent
import com.prirolin.peats.peats.mvi.ProductManualState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import timber.log.Timber
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 *
 * 产品说明书
 */
@HiltViewModel
class ProductManualViewModel @Inject constructor(
    val repo: FeedbackRepository,
    private val actionRepo: ActionRepository
) : BaseViewModel< ProductManualState, ProductManualEvent>() {

    /**
     * The reducer owns the current state, and every change reaches it through sendEvent, so this
     * class never writes state directly.
     */
    private val reducer = ProductManualReducer(ProductManualState.default)

    override val state: Flow<ProductManualState>
        get() = reducer.state

    /**
     * Recording runs as its own coroutine on the Default dispatcher, so callers do not wait for
     * it, and the launched Job is returned.
     */
    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    /**
     * The reducer's sendEvent is called from inside a coroutine, so it may suspend without the
     * public methods having to be suspend functions.
     */
    private fun sendEvent( event: ProductManualEvent) {
        viewModelScope.launch {
            reducer.sendEvent( event )
        }
    }


    /**
     * Each call starts another collection of the products flow, so calling it twice leaves two
     * collectors updating the same books field.
     */
    fun initData() {
        recordAction("进入产品说明书屏幕")
        getProductManuals()
    }


    private  fun  getProductManuals(){

       // Collection lasts as long as the repository flow keeps emitting, and every emission
       // replaces the whole list. An error is logged by catch, which ends the collection and
       // leaves the last list in place.
       viewModelScope.launch {
           repo.getProducts()
               .catch {
                   Timber.e(it)
               }.collect{ productList->

                   val books = productList.distinctBy { it.productName }.map {
                       // distinctBy keeps the first product for each productName. A null
                       // description becomes placeholder text, and a null specificationUrl becomes
                       // an empty bookUri.
                       ProductManualState.Book(
                           name = it.productName,
                           imageUri = it.productImage,
                           description = it.description ?: "No description available",
                           bookUri = it.specificationUrl ?: ""
                       )
                   }
                   // For example, products named A, A and B give two books, A (taken from the
                   // first A) and B, which replace any earlier list.
                   sendEvent(ProductManualEvent.UpdateProductManuals(books))
               }
       }
    }

    class  ProductManualReducer(initial :  ProductManualState)
        : Reducer< ProductManualState, ProductManualEvent>(initial){
        /**
         * Each branch changes only its own field and carries every other field over from oldState.
         */
        override fun reduce(oldState:  ProductManualState, event: ProductManualEvent) {

            when( event ){

                is  ProductManualEvent.ShowGrid ->{
                    setState( oldState.copy( showGridMode = event.showGrid ) )
                }


                is ProductManualEvent.UpdateProductManuals->{
                    val books = event.books
                    setState( oldState.copy( books = books ) )
                }

                is ProductManualEvent.UpdateCurrentDetailBook ->{
                    setState(oldState.copy( selectedBook  = event.book ))
                }

                is ProductManualEvent.ShowDetailed->{
                    setState( oldState.copy( showDetail = event.show ) )
                }
            }
        }

    }

    /**
     * Only the selection is stored here; the detail view shows only after a separate
     * showDetailed(true) call.
     */
    fun  updateCurrBookItem( book :  ProductManualState.Book ){
        recordAction("选中了说明书："+book.name)
        sendEvent(ProductManualEvent.UpdateCurrentDetailBook(book))
    }

    fun  showDetailed( show :  Boolean ){
        sendEvent(ProductManualEvent.ShowDetailed( show ))
    }

    fun  changeGridMode( showGrid :  Boolean){
        // The action label uses one of two fixed words, chosen by showGrid.
        recordAction("切换显示模式为${ if (showGrid) "网格" else "列表" }")
        sendEvent(ProductManualEvent.ShowGrid( showGrid ))
    }
}
