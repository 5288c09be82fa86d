${userName}，您好：
您的借款申请（${loanTitle}）已审核通过。
