package com.lorvevia.ergedd.view.ads
