/*
 * Supplies a three-page pager of recovered-file lists: page 0 shows images, 1 videos and 2 audios.
 * getItem and getPageTitle must keep the same position order so each tab title matches its
 * fragment.
 */
package com.example.newvideorecoveryfevery.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.example.newvideorecoveryfevery.fragment.FevVidRecoveredAudiosFragment
import com.example.newvideorecoveryfevery.fragment.FevVidRecoveredImagesFragment
import com.example.newvideorecoveryfevery.fragment.FevVidRecoveredVideosFragment

class FevVidRestoredFilesFragmentAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return 3
    }


    /**
     * Builds a new fragment on each call. Any position outside 0..2 falls back to the images page,
     * but getCount keeps the pager within 0..2.
     */
    override fun getItem(position: Int): Fragment {

        return when (position) {
            1 -> FevVidRecoveredVideosFragment()
            2 -> FevVidRecoveredAudiosFragment()
            0 -> FevVidRecoveredImagesFragment()
            else -> FevVidRecoveredImagesFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> "Images"
            1 -> "Videos"
            2 -> "Audios"
            else -> super.getPageTitle(position)
        }
    }

}
