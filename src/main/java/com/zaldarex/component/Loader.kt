/*
 * Provides three composable placeholders for waiting and failure states: a full-screen logo ringed
 * by a spinner, a full-width linear progress bar, and a centred error message. Each one applies
 * the caller's modifier before its own fill rules. A caller can therefore set size limits or
 * padding first, and the component fills whatever space remains. None of the three holds or shares
 * any state.
 */
package com.zaldarex.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zaldarex.R

@Composable
fun ScreenLoader(modifier: Modifier = Modifier){
    Box(
        modifier =  modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ){
        // The 100 dp logo is drawn first and the 120 dp spinner is drawn over it, both centred in
        // the Box, so the spinner circles the logo with a 10 dp margin on each side.
        Image(
                painter = painterResource(id = R.drawable.logo),
                contentDescription = "logo",
                modifier = Modifier
                    .size(100.dp)
                    .clip(CircleShape),
                alignment = Alignment.Center,
                contentScale = ContentScale.Crop
            )

        CircularProgressIndicator(
            modifier =  Modifier
                .wrapContentSize(Alignment.Center)
                .size(120.dp),
            color = if (isSystemInDarkTheme()) Color.White else Color.Black
        )
    }
}

@Composable
fun LinearLoader(
    modifier: Modifier = Modifier,
    color:Color = ProgressIndicatorDefaults.linearColor
){
    // Because the caller's modifier comes first, a caller width such as 200 dp limits the bar, and
    // the 8 dp padding is then taken from inside that width.
    LinearProgressIndicator(
        modifier = modifier.then(
            Modifier.fillMaxWidth()
                .wrapContentSize(Alignment.Center)
                .padding(8.dp)
        ),
        color = color
    )
}

@Composable
fun ScreenError(modifier: Modifier = Modifier){
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ){
        Text(
            text = "Sorry something went wrong",
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center
        )

    }
}
