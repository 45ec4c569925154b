package com.evtedor.app.editor.plugin.toolbar.imageInsert
