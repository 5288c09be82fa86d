${userName}，您好：
很遗憾，您的借款申请（${loanTitle}）未通过审核。
