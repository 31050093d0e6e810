package com.torlaren.minhang.codes.ui.activity.fragment.talk_fragment;

/*default*/ enum LoadState {
	STATE_FIRST,
	STATE_SECOND
}
