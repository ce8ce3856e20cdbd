/*
 * Shows a city search box and a dropdown that reflects the latest search state from
 * CitiesViewModel. Each edit stores the new text, starts a search and opens the dropdown. Focus
 * changes show or hide it. The dropdown reads model.searchState, so it recomposes from spinner to
 * results or error as the request finishes. A tapped result goes to onSelected.
 */
package com.zaldarex.trip.edit

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zaldarex.component.ClickableText
import com.zaldarex.component.OutlineStyle
import com.zaldarex.component.TextField
import com.zaldarex.component.outline
import com.zaldarex.ui.theme.danger
import com.zaldarex.wings.ParsedCity

@Composable
fun CitySearch(context: Context, enabled: Boolean, onSelected: (ParsedCity) -> Unit) = run {
    var citySearch by remember { mutableStateOf(TextFieldValue("")) }
    var expanded by remember { mutableStateOf(false) }
    // viewModel ties the model to the current owner, so its searchState and running job outlive
    // recomposition.
    val model: CitiesViewModel = viewModel { CitiesViewModel() }
    TextField(
        citySearch, { citySearch = it
            // Every edit starts a new search, and the model cancels any search still running, so
            // only the latest text's result reaches searchState.
            model.search(context, citySearch.text)
            expanded = true
        }, Modifier.onFocusChanged {
            // Losing focus hides the dropdown. Regaining it shows whatever state the last search
            // left.
            expanded = it.hasFocus || it.isFocused
        }, enabled = enabled, placeholder = {Text("City-city Search")},
    )
    if (expanded) {
        Column(
            modifier = Modifier
                .outline(OutlineStyle.Regular)
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // searchState starts as Loading, so focusing the field before any search shows the
            // spinner.
            when (val state = model.searchState) {
                is SearchRequestState.Loading -> {
                    DropdownMenuItem({ CircularProgressIndicator(modifier = Modifier.size(12.dp)) }, {})
                }

                is SearchRequestState.Success -> if (state.value.isNotEmpty()){
                    // Collapse hides the list without clearing the text or focus. An empty result
                    // list leaves the box with nothing inside.
                    ClickableText("Collapse", { expanded = false}, Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp), vector = Icons.Default.Close, color = danger())
                    state.value.forEach { city ->
                        HorizontalDivider()
                        // A tap only calls onSelected, and the text and dropdown stay as they are.
                        ClickableText( "${city.display}, ${city.iso2}", { onSelected(city) }, Modifier
                            .fillMaxWidth()
                            .padding(8.dp))
                    }
                }


                is SearchRequestState.Error -> Text("  Cannot find city  ")
            }
        }
    }
}
